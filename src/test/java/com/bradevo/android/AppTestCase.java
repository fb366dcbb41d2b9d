package com.bradevo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bradevo.android.enums.LoginStatus;
import com.bradevo.android.listener.AbstractListenerArray;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.service.impl.DataServiceImpl;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import apiserver.ApiServer;

/**
 * Runs the app's screens in Robolectric against the API server stand-in, with AsyncTasks run in
 * place so that each request is answered before the looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestCase {

    public static final String PHONE = "13800138000";

    public static final String PASSWORD = "123456";

    @Before
    public void resetApp() throws Exception {
        ApiServer.start();
        ApiServer.reset();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (java.lang.reflect.Field f : ListenerManager.class.getFields()) {
            ((AbstractListenerArray<?>) f.get(null)).getListeners().clear();
        }
        DataServiceImpl.setLoginStatus(LoginStatus.none);
        DataServiceImpl.setAuKeyCookie(null);
    }

    /** Runs what the screens posted, including answers that arrive from other threads. */
    protected static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void login() {
        DataServiceImpl.getInstance(RuntimeEnvironment.getApplication()).login(PHONE, PASSWORD);
        idle();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The next activity the app asked the system to start. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
