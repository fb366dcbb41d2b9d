/*
 * Exercises the More tab and the update and recommended-app screens against a server at the
 * example host. The tab test logs in, opens More inside MainActivity and clicks each of its rows
 * in turn. After each click it checks the preferences, the cash-ticket cache, the started intents,
 * and the tab MainActivity falls back to after logout. Image loading and the update download
 * finish off the main looper, so waitFor keeps idling until a value appears, with a five-second
 * cap. downloadCounts posts straight to the server to read a download count before and after a
 * click.
 */
package com.bradevo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradevo.android.activity.IndexActivity;
import com.bradevo.android.activity.MainActivity;
import com.bradevo.android.activity.MoreActivity;
import com.bradevo.android.activity.RecommendAppActivity;
import com.bradevo.android.activity.UpdateAppActivity;
import com.bradevo.android.activity.WelcomeActivity;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.bean.VersionInfo;
import com.bradevo.android.enums.LoginStatus;
import com.bradevo.android.enums.TabIndexEnum;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.service.impl.DataServiceImpl;
import com.bradevo.android.service.impl.DatabaseServiceImpl;
import com.bradevo.android.util.CheckUpdateUtil;
import com.bradevo.android.views.AsyncImageView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The More tab, the recommended apps and the update. */
public class MoreTest extends AppTestCase {

    /**
     * A logo URL is this prefix plus an image id and ".jpg".
     */
    private static final String APP_LOGO = "http://www.api-host.example/image/app/logo/0/0/";

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static android.content.SharedPreferences sp() {
        return app().getSharedPreferences("SP", Context.MODE_PRIVATE);
    }

    /**
     * Works like nextStarted but returns the intent so the caller can read its extras; it fails
     * when nothing was started or a different class was.
     */
    private static Intent expectStarted(Class<?> cls) {
        Intent next = nextStarted();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the looper until get() gives non-null or 5 s have passed (loader threads are real threads). */
    private static <T> T waitFor(java.util.function.Supplier<T> get) {
        // If the supplier stays null until the deadline, null is returned and the caller's
        // assertNotNull or dereference fails the test.
        long end = System.currentTimeMillis() + 5000;
        T value = get.get();
        while (value == null && System.currentTimeMillis() < end) {
            idle();
            value = get.get();
        }
        return value;
    }

    /**
     * The view is attached to the activity's content before loading from the logo URL for the
     * given id; the returned view lets the caller inspect its drawable.
     */
    private static AsyncImageView listImage(MoreActivity more, String uuid) {
        AsyncImageView image = new AsyncImageView(more);
        ((ViewGroup) more.findViewById(android.R.id.content)).addView(image);
        image.loadFromNetAndCache(APP_LOGO + uuid + ".jpg");
        return image;
    }

    @Test
    public void moreTabSwitchesImagesClearsCacheChecksUpdateAndLogsOut() {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rbtn_more).performClick();
        idle();
        MoreActivity more = (MoreActivity) main.getLocalActivityManager().getCurrentActivity();

        // 列表图片开关：关掉后列表图片不再下载，打开后下载
        more.findViewById(R.id.show_image).performClick();
        // SHOWLISTIMAGE is read with a default of true here and false below, so each assertion
        // passes only if the click really wrote the value.
        assertFalse(sp().getBoolean(AsyncImageView.SHOWLISTIMAGE, true));
        AsyncImageView off = listImage(more, "switch-off");
        // With the switch off there is no value to wait for, so a fixed number of idle passes runs
        // before checking that the drawable is still null.
        for (int i = 0; i < 4; i++) {
            idle(); // 加载线程运行时才读开关，先让它跑完
        }
        assertNull(off.getDrawable());
        more.findViewById(R.id.show_image).performClick();
        assertTrue(sp().getBoolean(AsyncImageView.SHOWLISTIMAGE, false));
        AsyncImageView on = listImage(more, "switch-on");
        assertNotNull("image not loaded with the switch on", waitFor(on::getDrawable));

        // 清除缓存
        DatabaseServiceImpl database = new DatabaseServiceImpl(app());
        CashTicket ticket = new CashTicket();
        ticket.setUuid("cached");
        ticket.setNowPrice(new BigDecimal("40.00"));
        ticket.setOldPrice(new BigDecimal("50.00"));
        database.addCashTicket(ticket);
        assertNotNull(database.getCashTicketList());
        more.findViewById(R.id.clear_cache).performClick();
        assertNull(database.getCashTicketList());

        // 检查更新：服务器 versionCode 2 > 清单的 1
        more.findViewById(R.id.check_update).performClick();
        idle();
        // The update check ends in UpdateAppActivity, which carries the apk url and versionName as
        // string extras.
        Intent update = expectStarted(UpdateAppActivity.class);
        assertEquals("http://www.api-host.example/download/bradevo.apk", update.getStringExtra("url"));
        assertEquals("1.1", update.getStringExtra("versionName"));

        more.findViewById(R.id.recommend_app).performClick();
        // Checked without idle, so this click starts the activity directly.
        expectStarted(RecommendAppActivity.class);

        // 退出登录，回到首页标签
        sp().edit().putString("loginName", PHONE).putString("password", PASSWORD).commit();
        assertEquals(LoginStatus.login, DataServiceImpl.getInstance(app()).getLoginStatus());
        more.findViewById(R.id.out_login).performClick();
        idle();
        assertEquals(LoginStatus.none, DataServiceImpl.getInstance(app()).getLoginStatus());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertNull(sp().getString("loginName", null));
        // Logout asks for MainActivity on the index tab; passing this intent to the running
        // activity through the controller switches its hosted tab back to IndexActivity.
        Intent toMain = expectStarted(MainActivity.class);
        assertEquals(TabIndexEnum.index, toMain.getSerializableExtra("TAB_INDEX"));
        controller.newIntent(toMain); // singleTask：系统把意图交给已有的 MainActivity
        idle();
        assertEquals(IndexActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
    }

    /** The server's download counts (code 208, which the app never asks for), by the app's own kind of POST. */
    private static int[] downloadCounts() throws Exception {
        // Writing a body with doOutput set makes the connection send a POST. The reply's
        // recommendApps array is read in server order and field 208 is taken from each entry, so
        // index 1 matches list row 1.
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://www.api-host.example/mobile/getRecommentAppsList").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("field=201,208".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JSONArray apps = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("recommendApps");
            int[] counts = new int[apps.length()];
            for (int i = 0; i < counts.length; i++) {
                counts[i] = apps.getJSONObject(i).getInt("208");
            }
            return counts;
        }
    }

    @Test
    public void recommendedAppsListAndDownloadCountsAndOpensUrl() throws Exception {
        // The activity is driven by hand so that the reply can be delivered directly. An empty
        // list must still close the loading dialog, and this instance is then taken through pause,
        // stop and destroy before a second one starts normally.
        ActivityController<RecommendAppActivity> empty =
                Robolectric.buildActivity(RecommendAppActivity.class).create().start().resume(); // 尚未答复
        ListenerManager.onRecommendAppChangedListener.getListeners().get(0)
                .onRecommendAppListLoadSuccess(new ArrayList<>()); // 如同服务器答复了空列表
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        empty.pause().stop().destroy();
        RecommendAppActivity activity = start(RecommendAppActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.app_list);
        // The real reply has three apps; waitFor polls until at least three row views exist,
        // because getChildAt sees only rows laid out as children.
        assertEquals(3, list.getCount());
        assertNotNull(waitFor(() -> list.getChildCount() >= 3 ? list : null));
        assertEquals("天气通", ((TextView) list.getChildAt(1).findViewById(R.id.recommendapp_name)).getText().toString());

        // Clicking download on row 1 must raise that app's count by exactly one. It must also
        // start an ACTION_VIEW intent on the app's apk URL.
        int before = downloadCounts()[1];
        list.getChildAt(1).findViewById(R.id.download_app).performClick();
        idle();
        assertEquals(before + 1, downloadCounts()[1]);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.api-host.example/download/tianqi.apk", view.getDataString());
    }

    @Test
    public void fifthLaunchOffersUpdateThatDownloadsAndInstallsOrGoesOnLater() {
        // FLAG 5 makes the welcome screen offer the update by starting UpdateAppActivity instead
        // of a tab.
        sp().edit().putInt("FLAG", 5).commit();
        start(WelcomeActivity.class);
        Intent offer = expectStarted(UpdateAppActivity.class);
        assertEquals("1.1", offer.getStringExtra("versionName"));

        // 更新：下载 apk，显示进度，交给安装程序
        UpdateAppActivity update = start(UpdateAppActivity.class, offer);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否下载更新？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After yes, the latest dialog is a new one holding the progress bar. The install intent
        // is polled with waitFor because it arrives only after the download finishes.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(ask, progress);
        ProgressBar bar = (ProgressBar) progress.findViewById(R.id.update_progress);
        Intent install = waitFor(AppTestCase::nextStarted);
        // The install intent views the downloaded file with the package-archive MIME type. The
        // file must exist and be non-empty, the bar must be at 100, the progress dialog closed,
        // and the screen finishing.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.isFile() && apk.length() > 0);
        assertEquals(100, bar.getProgress());
        assertFalse(progress.isShowing());
        assertTrue(update.isFinishing());

        // 稍后更新：进入首页
        UpdateAppActivity later = start(UpdateAppActivity.class, offer);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(TabIndexEnum.index, expectStarted(MainActivity.class).getSerializableExtra("TAB_INDEX"));
        assertTrue(later.isFinishing());
    }

    @Test
    public void updateIsOfferedOnlyForNewerVersionCode() {
        VersionInfo info = new VersionInfo();
        info.setVersionCode(2);
        assertTrue(CheckUpdateUtil.isUpdate(info, app()));
        // An equal code of 1 is rejected, so only a strictly greater server code counts as an
        // update.
        info.setVersionCode(1);
        assertFalse(CheckUpdateUtil.isUpdate(info, app()));
    }
}
