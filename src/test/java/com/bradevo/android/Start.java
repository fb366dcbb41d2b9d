/*
 * Runs the app the way a launcher and the system would and saves what each screen looks like. It
 * first starts ApiServer, so that the app's requests are answered, then launches WelcomeActivity
 * from a launcher intent twice. On each launch it follows the chain of activities that each screen
 * starts, starting each one and drawing its window into a 480×800 bitmap that is saved as a PNG.
 * The shot counter is shared by both launches, so screens from the second launch get later numbers
 * and do not overwrite the first.
 */
package com.bradevo.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.bradevo.android.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import apiserver.ApiServer;

/**
 * The README's start, not a test: the host's part of running the app. Launches WelcomeActivity as
 * the launcher would, on a fresh install and once more, starts each activity the app asks for as
 * the system would, and writes a PNG of each screen under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

    private int shot = 0;

    @Test
    public void run() throws Exception {
        ApiServer.start();
        for (int launch = 1; launch <= 2; launch++) {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
            Activity activity = show(WelcomeActivity.class, intent);
            // A launch stops after 10 screens or when no further activity is started. An intent
            // without a component also ends it, since there is no class name to load.
            for (int i = 0; i < 10 && activity != null; i++) {
                Intent next = nextStarted();
                if (next == null || next.getComponent() == null) {
                    break;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = show(cls, next);
            }
        }
    }

    private Activity show(Class<? extends Activity> cls, Intent intent) throws Exception {
        Activity activity = start(cls, intent);
        View root = activity.getWindow().getDecorView();
        // The window is measured at exactly 480×800 and laid out to match before drawing; the
        // bitmap has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, (++shot) + "-" + cls.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getPath());
        return activity;
    }
}
