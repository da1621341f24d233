/*
 * Drives the app from its launcher the way a user would and prints what each screen shows. `show`
 * builds a screen with Robolectric, runs its posted work and prints its visible texts, which
 * `collect` gathers depth-first. `afterSplash` moves the main looper's clock on so the splash can
 * start its next screen. `start` uses one test for both runs, so whatever the first run saved on
 * the device is still there for the second. `showHome` waits for the main screen's floors and
 * pictures, then draws the window into a PNG.
 */
package com.jalvarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvarix.online.ActWelcome;
import com.jalvarix.online.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the launcher under Robolectric, the app's host here, against the mall stand-in,
 * as a user would on a first run (through the guide) and on a later run. It prints each screen
 * and its texts and writes a PNG of the main screen under target/. Run: see README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp extends MallTestBase {

    /** Starts the screen of the intent, or the launcher for an intent without one. */
    private static Activity show(Intent intent) {
        // A bare `new Intent()` has no component, which stands for a cold start from the launcher.
        Class<? extends Activity> cls = intent.getComponent() == null ? ActWelcome.class : classOf(intent);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs work the new screen posted during setup, so texts filled in afterwards appear in
        // the printout.
        ShadowLooper.idleMainLooper();
        print(activity);
        return activity;
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // A class that is not an Activity makes `asSubclass` throw; a missing class fails the
            // run as an AssertionError.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits out the splash and shows the screen it opens. */
    private static Activity afterSplash(Activity welcome) {
        // Moves the clock 3 s ahead, which runs the splash's delayed start; if nothing was
        // started, `show` gets null and fails on `getComponent`.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return show(shadowOf(welcome).getNextStartedActivity());
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ": " + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden pages
        // add no texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are dropped, so a line reads like "[screen] ActMains:  | a | b".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void showHome(Activity main, String png) throws Exception {
        ListView floors = (ListView) main.findViewById(R.id.lv);
        // `waitFor` fails after 10 s if the list never has more than one row.
        waitFor("the home tab's floors", () -> floors.getCount() > 1);
        long end = System.currentTimeMillis() + 2000;
        // Each `waitFor` with a condition that always holds still idles the looper 50 ms and
        // sleeps 10 ms, so about 2 s of this lets image loads arrive before drawing.
        while (System.currentTimeMillis() < end) {
            waitFor("pictures", () -> true);
        }
        print(main);
        View decor = main.getWindow().getDecorView();
        // The qualifiers give a 360×640 dp screen at xhdpi (2x), i.e. 720×1280 px; NATIVE graphics
        // mode makes `draw` paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening it throws if target/ does not
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/" + png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[picture] target/" + png);
    }

    @Test
    public void start() throws Exception {
        System.out.println("== first run");
        Activity guide = afterSplash(show(new Intent()));
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp);
        // Page 0 is already showing, so steps 1 and 2 reach the last of the three pages.
        for (int page = 1; page < 3; page++) {
            pages.setCurrentItem(page);
            ShadowLooper.idleMainLooper();
            System.out.println("[guide] page " + (page + 1) + " of 3");
        }
        // Only pages the pager currently holds are searched, and the click goes to the root of the
        // page whose views carry that text.
        for (int i = 0; i < pages.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            pages.getChildAt(i).findViewsWithText(found, "立即体验", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                pages.getChildAt(i).performClick();
            }
        }
        showHome(show(shadowOf(guide).getNextStartedActivity()), "start-first-run.png");

        System.out.println("== later run");
        // A run after the guide goes from the splash straight to a screen that `showHome` expects
        // to hold the floor list.
        showHome(afterSplash(show(new Intent())), "start-later-run.png");
    }
}
