/*
 * A single test that walks the app from its launcher entry to the screen it settles on, then
 * reports that screen. launch resolves each intent through the manifest and runs the looper in
 * both simulated and real time. nextStarted takes the next intent from the activity or else the
 * application. The loop repeats until nothing more starts, and printTexts and save then read the
 * last activity's decor view. The fixed qualifiers give the picture a set size, and native
 * graphics mode makes drawing produce real pixels.
 */
package com.dianping.luna;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and no more. Robolectric builds the app from its manifest, this
 * runs the stand-in server and points the app at it (see StandIn), launches the launcher activity, lets the main looper run past the splash delay, launches each
 * activity the app starts, then prints the activity on top with the texts it shows and saves a
 * picture of its screen as target/start.png.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends StandInTest {

    @Test
    public void start() throws Exception {
        // setPackage limits resolution to this app's own launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity top = launch(launcher);
        // Each launch consumes the intent it used; the loop ends once neither the top activity nor
        // the application has started anything.
        for (Intent next; (next = nextStarted(top)) != null; ) {
            top = launch(next);
        }
        System.out.println("Activity on top: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        printTexts(root);
        save(root, new File("target/start.png"));
    }

    /** Resolves the intent as the system would, starts that activity and runs the looper on. */
    private static Activity launch(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Two seconds of looper time, enough to pass the splash delay.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // work handed to background threads (images, network) posts its results back meanwhile
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 50 ms give background threads about one second of real time.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    private static void printTexts(View view) {
        // A view that is not visible skips its whole subtree, as on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of the listing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // The bitmap takes the laid-out decor view's size; the qualifiers give a 360 by 640 dp
        // screen at xhdpi, where one dp is two pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target if it is missing; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getPath());
    }
}
