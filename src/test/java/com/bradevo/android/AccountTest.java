/*
 * Robolectric tests of the account screens, driven as a user would drive them: fields are typed
 * and buttons clicked. Each check reads the latest toast, the login status kept by
 * DataServiceImpl, the shared preferences or the next activity the app started. Server-side state
 * is read back through ApiServer and HttpSyncServiceImpl. Every click goes through idle(), so
 * requests and their answers finish before the next assertion.
 */
package com.bradevo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevo.android.activity.EditUserActivity;
import com.bradevo.android.activity.FindPasswordActivity;
import com.bradevo.android.activity.InputEditTextActivity;
import com.bradevo.android.activity.LoginActivity;
import com.bradevo.android.activity.MainActivity;
import com.bradevo.android.activity.MyBradevoActivity;
import com.bradevo.android.activity.RegistActivity;
import com.bradevo.android.dto.PairMaker;
import com.bradevo.android.enums.LoginStatus;
import com.bradevo.android.enums.TabIndexEnum;
import com.bradevo.android.enums.UserInfoEnum;
import com.bradevo.android.service.impl.DataServiceImpl;
import com.bradevo.android.service.impl.HttpSyncServiceImpl;
import com.bradevo.android.util.HttpField;
import com.bradevo.android.views.AsyncImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** Log in, register, find password, edit profile. */
public class AccountTest extends AppTestCase {

    /**
     * Sets the text directly, without focus or key events.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * idle() runs the work the click posted, including the answer to any request, before the
     * caller asserts.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Only the latest toast is read, so a step whose toast text matched the previous one could not
     * be told apart.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static LoginStatus status() {
        return DataServiceImpl.getInstance(RuntimeEnvironment.getApplication()).getLoginStatus();
    }

    /**
     * The "SP" preferences are where a successful login or registration stores loginName and
     * password.
     */
    static SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE);
    }

    /**
     * Consumes the next started intent. It must target the main screen with TAB_INDEX user, and
     * starting it must leave the personal page as the current tab.
     */
    static void assertMainOnUserTab() {
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(TabIndexEnum.user, main.getSerializableExtra("TAB_INDEX"));
        MainActivity opened = start(MainActivity.class, main);
        assertEquals(MyBradevoActivity.class, opened.getLocalActivityManager().getCurrentActivity().getClass());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPasswordThenLogsInAndRemembers() {
        LoginActivity a = start(LoginActivity.class);
        // With both fields empty, the login name is checked first.
        click(a, R.id.login);
        assertEquals("请输入登陆名", toast());
        type(a, R.id.input_phone, PHONE);
        click(a, R.id.login);
        assertEquals("请输入密码", toast());
        // A wrong password leaves the status at none and starts no screen.
        type(a, R.id.input_password, "654321");
        click(a, R.id.login);
        assertEquals("用户名或密码不正确", toast());
        assertEquals(LoginStatus.none, status());
        assertNull(nextStarted());

        // With remember ticked, a correct login saves both credentials, opens the main screen and
        // finishes the login screen.
        type(a, R.id.input_password, PASSWORD);
        ((CheckBox) a.findViewById(R.id.remember_login)).setChecked(true);
        click(a, R.id.login);
        assertEquals(LoginStatus.login, status());
        assertEquals(PHONE, sp().getString("loginName", null));
        assertEquals(PASSWORD, sp().getString("password", null));
        assertMainOnUserTab();
        assertTrue(a.isFinishing());
    }

    @Test
    public void registerChecksFieldsAndTheCodeThenRegistersOncePerPhone() {
        String phone = "13912345678";
        RegistActivity a = start(RegistActivity.class);
        // Ten digits are refused before any request is made, so the server holds no code for that
        // number.
        type(a, R.id.input_phone, "1391234567");
        click(a, R.id.get_vaild_code);
        assertEquals("手机号码必须为11位数", toast());
        assertNull(ApiServer.lastVaildCode("1391234567"));
        type(a, R.id.input_phone, phone);
        // With a valid phone but no code typed, register asks for the code.
        click(a, R.id.regist);
        assertEquals("请输入验证码", toast());

        // The code is read back from ApiServer, as a user would read it from the SMS.
        click(a, R.id.get_vaild_code);
        assertEquals("验证码已发送到手机，请查收", toast());
        String code = ApiServer.lastVaildCode(phone);
        assertNotNull(code);
        type(a, R.id.input_vaild_code, code);
        // Five characters fail the 6-20 length rule; the confirm field is still empty here.
        type(a, R.id.input_password, "12345");
        click(a, R.id.regist);
        assertEquals("密码必须为6-20位数字或字母", toast());
        type(a, R.id.input_password, "abc123");
        type(a, R.id.input_confirm_password, "abc124");
        click(a, R.id.regist);
        assertEquals(a.getString(R.string.no_same_password), toast());

        // 验证码错误：服务器先查验证码，regist 不发出（发出会被拒，提示“注册失败..”）
        type(a, R.id.input_confirm_password, "abc123");
        // Chooses a code sure to differ from the real one: 111111 when the real code is 000000,
        // else 000000.
        type(a, R.id.input_vaild_code, "000000".equals(code) ? "111111" : "000000");
        click(a, R.id.regist);
        assertEquals("验证码错误", toast());
        // The latest dialog must no longer be showing after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(LoginStatus.none, status());
        assertNull(nextStarted());

        // With the right code, registration logs the user in and saves the credentials without any
        // remember box.
        type(a, R.id.input_vaild_code, code);
        click(a, R.id.regist);
        assertEquals(a.getString(R.string.regist_success), toast());
        assertEquals(LoginStatus.login, status());
        assertEquals(phone, sp().getString("loginName", null));
        assertEquals("abc123", sp().getString("password", null));
        assertMainOnUserTab();
        // Asks the server for the full user record to confirm that the account exists under this
        // phone.
        PairMaker p = PairMaker.emptyListInstance();
        p.field(HttpField.getCompleteUserField());
        assertEquals(phone, HttpSyncServiceImpl.getInstance(a).getUserInfo(p).getPhone());

        // A second registration is refused as soon as a code is requested for the same phone.
        RegistActivity again = start(RegistActivity.class);
        type(again, R.id.input_phone, phone);
        click(again, R.id.get_vaild_code);
        assertEquals("该手机号已注册", toast());
    }

    @Test
    public void findPasswordSendsAnSmsToTheServiceOrDialsIt() {
        LoginActivity login = start(LoginActivity.class);
        // The forgotten-password link only starts the next screen; the test builds that screen
        // from the started intent.
        click(login, R.id.forget_password);
        FindPasswordActivity a = start(FindPasswordActivity.class, nextStarted());
        String number = a.getString(R.string.service_phone_number);
        // Ten digits are refused and nothing is started.
        type(a, R.id.input_phone, "1380013800");
        click(a, R.id.send_msg);
        assertEquals("手机号码必须为11位数", toast());
        assertNull(nextStarted());

        // A valid phone opens an SMS draft to the service number, with the phone in its body.
        type(a, R.id.input_phone, PHONE);
        click(a, R.id.send_msg);
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + number, sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(PHONE));

        // The call button opens the dialer on the same service number rather than placing the
        // call.
        click(a, R.id.call_service_phone);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    /** Two user answers in a row (another screen asks too) reach the head picture before its loader runs. */
    @Test
    public void editUserTakesTwoUserAnswersInARow() {
        login();
        // Built by hand so that create runs before the head view is locked, while start and resume
        // run inside the lock.
        ActivityController<EditUserActivity> c = Robolectric.buildActivity(EditUserActivity.class).create();
        AsyncImageView head = c.get().findViewById(R.id.user_image);
        synchronized (head) { // holds the loader thread before it begins running
            c.start().resume().visible();
            // A second user-info request from outside the screen, so two answers arrive back to
            // back.
            DataServiceImpl.getInstance(c.get()).getUserInfo();
            // Both answers are delivered here while this test still holds the head view's monitor.
            idle();
        }
        // The name must show once both answers have been handled.
        assertEquals("小明", text(c.get(), R.id.user_name));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // 头像经 BitmapFactory 真正解码，如同启动时
    public void editUserEditsTheNickThroughTheInputScreenAndPicksAHeadImage() throws Exception {
        login();
        // The profile fields come from the logged-in user's record.
        EditUserActivity a = start(EditUserActivity.class);
        assertEquals("小明", text(a, R.id.user_name));
        assertEquals("男", text(a, R.id.user_gender));
        assertEquals(PHONE, text(a, R.id.user_phone));

        click(a, R.id.edit_user_name);
        // Editing the nick is a request for a result, and its code must be above 3, as the
        // assertion requires, to keep it apart from the camera, album and crop requests.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(InputEditTextActivity.class.getName(), req.intent.getComponent().getClassName());
        assertTrue("not a camera/album/crop code", req.requestCode > 3);
        assertEquals("小明", req.intent.getStringExtra("KEYWORD"));
        assertEquals(UserInfoEnum.nick, req.intent.getSerializableExtra("USERINFO"));
        assertEquals(R.id.edit_user_name, req.intent.getIntExtra("ID_INTERNAL", 0));
        // The input screen is started from that same intent and shows the current nick.
        InputEditTextActivity input = start(InputEditTextActivity.class, req.intent);
        assertEquals("小明", text(input, R.id.input_content));
        type(input, R.id.input_content, "大明");
        click(input, R.id.comfire);
        assertTrue(input.isFinishing());
        // The input screen's result code and intent are handed back to the editor by
        // receiveResult.
        shadowOf(a).receiveResult(req.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        idle();
        assertEquals("大明", text(a, R.id.user_name));

        click(a, R.id.upload_user_image);
        // The head picker offers the camera first and the album second.
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("相机拍摄", picker.getItems()[0].toString());
        assertEquals("手机相册", picker.getItems()[1].toString());
        picker.clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The album request names an output file; the test writes a 48x48 picture there, and
        // Files.copy fails if that file already exists.
        File picked = new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(Paths.get("res/drawable/circular.png"), picked.toPath()); // 48x48, 默认头像为 64x64
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        ImageView head = a.findViewById(R.id.user_image);
        // A width of 48, not the default 64, proves the picked file replaced the head image.
        assertEquals(48, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
        // 相册多把所选图片作为结果的 Uri 返回，不写 EXTRA_OUTPUT
        click(a, R.id.upload_user_image);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // This time the picture comes only as the result's data Uri; a width of 32 shows that
        // route is read too.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("res/drawable/infoicon.png")))); // 32x32
        assertEquals(32, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }
}
