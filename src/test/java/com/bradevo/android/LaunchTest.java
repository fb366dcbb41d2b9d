/*
 * Drives the app's entry screens under Robolectric and checks which screen each one starts next.
 * The launch tests seed the "SP" preferences and the telephony shadow, start the welcome screen,
 * then read the next started intent and the FLAG counter it leaves behind. The guide test feeds
 * raw touch events into the ViewPager and clicks its dot views. The tab test clicks MainActivity's
 * radio buttons and reads the activity its local activity manager hosts. Each step that posts work
 * is followed by idle() so queued main-looper tasks run before the assertions.
 */
package com.bradevo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bradevo.android.activity.HelpActivity;
import com.bradevo.android.activity.IndexActivity;
import com.bradevo.android.activity.LoginActivity;
import com.bradevo.android.activity.MainActivity;
import com.bradevo.android.activity.MoreActivity;
import com.bradevo.android.activity.MyBradevoActivity;
import com.bradevo.android.activity.ShoppingCarActivity;
import com.bradevo.android.activity.TypeActivity;
import com.bradevo.android.activity.WelcomeActivity;
import com.bradevo.android.enums.LoginStatus;
import com.bradevo.android.enums.TabIndexEnum;
import com.bradevo.android.service.impl.DataServiceImpl;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.support.v4.view.ViewPager;

/** The launcher, the guide and the tabs. */
public class LaunchTest extends AppTestCase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static android.content.SharedPreferences sp() {
        return app().getSharedPreferences("SP", Context.MODE_PRIVATE);
    }

    /**
     * Consumes the next started intent, so two calls check two separate launches; it fails with
     * the expected class name when nothing was started.
     */
    private static void assertStarted(Class<?> cls) {
        Intent next = nextStarted();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void firstLaunchRecordsPhoneAndOpensGuide() throws Exception {
        // The number is set on the telephony shadow before the welcome screen starts, because the
        // assertions below expect exactly this number to be recorded.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13912345678");
        WelcomeActivity welcome = start(WelcomeActivity.class);

        assertStarted(HelpActivity.class);
        assertTrue(welcome.isFinishing());
        // appUsers is a private static field, so it is read by reflection with access forced;
        // get(null) works only because the field is static.
        java.lang.reflect.Field f = apiserver.ApiServer.class.getDeclaredField("appUsers");
        f.setAccessible(true);
        assertEquals(List.of("13912345678"), f.get(null));
        // A first launch leaves FLAG at 2; the next test starts from 2 and expects 3, so each
        // launch raises it by one.
        assertEquals(2, sp().getInt("FLAG", 0));
    }

    @Test
    public void laterLaunchLogsRememberedUserInAndOpensIndexTab() {
        // FLAG 2 marks a launch after the first, and the stored name and password let the welcome
        // screen log in without showing the login screen.
        sp().edit().putInt("FLAG", 2)
                .putString("loginName", PHONE).putString("password", PASSWORD).commit();
        WelcomeActivity welcome = start(WelcomeActivity.class);

        assertEquals(LoginStatus.login, DataServiceImpl.getInstance(app()).getLoginStatus());
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The tab to open travels as a serializable enum extra under TAB_INDEX.
        assertEquals(TabIndexEnum.index, next.getSerializableExtra("TAB_INDEX"));
        assertTrue(welcome.isFinishing());
        assertEquals(3, sp().getInt("FLAG", 0));
    }

    /**
     * Builds one single-pointer event at the given x and y 200, with the current uptime as both
     * down and event time, dispatches it, then recycles it because obtain takes events from a
     * shared pool.
     */
    private static boolean touch(ViewPager pager, int action, float x) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, 200, 0);
        boolean handled = pager.dispatchTouchEvent(e);
        e.recycle();
        return handled;
    }

    /**
     * Down at x 300 and up at x 150 make a 150-pixel drag to the left with no move events between
     * them; idle lets the posted paging work run.
     */
    private static void swipeLeft(ViewPager pager) {
        touch(pager, MotionEvent.ACTION_DOWN, 300);
        touch(pager, MotionEvent.ACTION_UP, 150);
        idle();
    }

    @Test
    public void guideDotsTurnPagesAndSwipeOnLastPageOpensMain() {
        HelpActivity help = start(HelpActivity.class);
        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        LinearLayout dots = (LinearLayout) help.findViewById(R.id.dots_layout);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // The current page's dot is the disabled one, so at the start dot 0 is off and the others
        // are on.
        assertFalse(dots.getChildAt(0).isEnabled());

        // 第一页上左滑不离开引导页
        swipeLeft(pager);
        assertNull(nextStarted());

        // Clicking dot 2 jumps straight to the last page, after which only dot 2 is disabled.
        dots.getChildAt(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        assertFalse(dots.getChildAt(2).isEnabled());

        // The same left swipe on the last page, with no page left to turn to, starts MainActivity
        // and finishes the guide.
        swipeLeft(pager);
        assertStarted(MainActivity.class);
        assertTrue(help.isFinishing());
    }

    /**
     * Clicks a tab's radio button, lets the switch run, and checks the class of the child activity
     * now current in the tab host.
     */
    private static void tab(MainActivity main, int radio, Class<?> expected) {
        ((RadioButton) main.findViewById(radio)).performClick();
        idle();
        assertEquals(expected, main.getLocalActivityManager().getCurrentActivity().getClass());
    }

    @Test
    public void tabsNeedLoginForCartAndAccountAndBackAsksBeforeExit() {
        MainActivity main = start(MainActivity.class);
        assertEquals(IndexActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
        tab(main, R.id.rbtn_type, TypeActivity.class);
        tab(main, R.id.rbtn_more, MoreActivity.class);
        ((RadioButton) main.findViewById(R.id.rbtn_car)).performClick();
        idle();
        assertStarted(LoginActivity.class);
        assertTrue(main.isFinishing());

        main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rbtn_user)).performClick();
        idle();
        assertStarted(LoginActivity.class);

        // After login, the cart and account tabs open in place and start nothing else.
        login();
        main = start(MainActivity.class);
        tab(main, R.id.rbtn_car, ShoppingCarActivity.class);
        tab(main, R.id.rbtn_user, MyBradevoActivity.class);
        assertNull(nextStarted());

        // Back raises a confirm dialog instead of finishing; its negative button closes the dialog
        // and leaves the activity running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // The second Back shows the same dialog object again, and only its positive button
        // finishes MainActivity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }
}
