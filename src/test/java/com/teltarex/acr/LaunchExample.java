/*
 * A manual walk-through of the app's start screens. launch grants the requested permissions and
 * the overlay setting, then loops: it starts one activity, runs the main looper and prints the
 * screen. It then asks nextOwnActivity for the app's next start. If there is none, it taps the
 * first visible control named in GO_ON and asks again. The loop stops when nothing more starts or
 * after ten screens, and save renders the last screen's decor view to a PNG.
 */
package com.teltarex.acr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Start command (not part of the test run): the host's part of a first start. It resolves the
 * manifest's launcher intent, starts that activity, grants the permissions the manifest asks for
 * and follows each screen the app opens, tapping the one "go on" control a user taps on a first
 * run (Start, Next, Skip). Each screen's activity and visible texts are printed; the last screen
 * is saved as target/launch-example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {
    /**
     * Resource entry names, tried in this order, so when more than one is visible on a screen the
     * earlier name wins.
     */
    private static final String[] GO_ON = {"layoutStart", "rl_next", "btn_skip"};

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // The overlay setting is granted along with the manifest permissions, so screens that
        // check it can go past it.
        ShadowSettings.setCanDrawOverlays(true);

        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        Activity last = null;
        // The limit of ten screens ends the walk even if the screens keep starting each other in a
        // cycle.
        for (int screen = 0; intent != null && screen < 10; screen++) {
            ResolveInfo target = pm.resolveActivity(intent, 0);
            // The launcher entry is an activity-alias (stealth mode hides it): start its target.
            String name = target.activityInfo.targetActivity != null ? target.activityInfo.targetActivity : target.activityInfo.name;
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Moves the looper's clock seven seconds ahead, so messages posted with delays up to
            // that long run before the screen is printed or tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            print(activity);
            last = activity;
            // Looks first for an activity the screen started on its own; a tap is tried only when
            // it started nothing.
            intent = nextOwnActivity(app);
            if (intent == null) {
                View goOn = findGoOn(activity);
                if (goOn != null) {
                    System.out.println("  tap " + app.getResources().getResourceEntryName(goOn.getId()));
                    goOn.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    intent = nextOwnActivity(app);
                }
            }
        }
        if (last != null) {
            save(last, new File("target/launch-example.png"));
        }
    }

    /**
     * Drains Robolectric's queue of started activities and returns the first intent that resolves
     * to this package. Intents for other packages or with no match are dropped and not seen again.
     * It returns null when the queue is empty.
     */
    private static Intent nextOwnActivity(Application app) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(next, 0);
            if (ri != null && app.getPackageName().equals(ri.activityInfo.packageName)) {
                return next;
            }
        }
        return null;
    }

    private static View findGoOn(Activity activity) {
        for (String name : GO_ON) {
            // getIdentifier returns 0 for a name the app doesn't define, and that case is skipped
            // instead of calling findViewById.
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            View view = id == 0 ? null : activity.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown is false when any ancestor is hidden, so returning here skips the whole hidden
        // subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap rejects a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
