/*
 * Serves as a runnable entry point and makes no assertions. It launches the app's launcher
 * activity and pumps both real time and the main looper so background work can finish. It then
 * renders the decor view to a PNG and walks the view tree, printing the visible text.
 */
package com.melraren.easyrisealarmclock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: opens the launcher activity the way a user does, in Robolectric as the host, lets the
 * background loads run, then writes a screenshot to target/start-screen.png and prints the texts
 * on the screen. It does the host's part only: media info for MediaPlayer, which Robolectric
 * cannot decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Every media source is reported as lasting 1000 ms with no preparation delay, so playback
        // code has a duration to work with.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is read from the package's launch intent, so no activity name is
        // hard-coded.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Fifty rounds of 100 ms real sleep and 200 ms of looper time give about 5 s for worker
        // threads and 10 s of simulated main-thread time.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size; the qualifiers set a 360x640 dp screen at
        // xhdpi, which is 2x density.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target directory must already exist,
        // or FileOutputStream throws.
        File screenshot = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + screenshot + ")");
        printTexts(root);
        // Peeking leaves the intent queued while reporting which activity the launcher started.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("Also opened: " + next.getComponent().getClassName());
        }
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk, so children of GONE or INVISIBLE groups are not printed
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews with non-empty text are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
