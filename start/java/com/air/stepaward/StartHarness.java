/*
 * Runs the app once to look at its first screen rather than to assert anything. The activity gets
 * about five seconds of real time, with the main looper run every 100 ms, so that network answers
 * can land. The decor view is then measured and laid out at a fixed 1080 × 1920 and drawn into a
 * bitmap. Native graphics mode is what gives that drawing real pixels.
 */
package com.air.stepaward;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.air.stepaward.module.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;
import unnamed.UrlFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's harness, not a test: it plays the host's part. It starts the stub servers on a
 * free loopback port, hands that address to the app's URL setting, launches the launcher activity
 * under Robolectric, prints the texts of the screen it reaches and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness {

    @Test
    public void start() throws Exception {
        HttpServer server = StubServer.start();
        UrlFactory.setBaseUrl(StubServer.baseUrl(server));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 50 × 100 ms, about 5 s, for answers from the stub's threads to be posted and then run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen: " + activity.getClass().getName());
        printTexts(root);
        // EXACTLY specs force the size whatever the views ask for; measure and layout must both
        // come before draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // A relative path, so the file lands under target in the working directory, which must
        // already exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
        server.stop(0);
    }

    private static void printTexts(View view) {
        // Views that are GONE or INVISIBLE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
