/*
 * Launches the app as a user would, under Robolectric, and records what the first real screen
 * shows. start drives the steps in order. launch turns an intent's component class name into a
 * fully set-up activity and is used for both the splash and the screen after it. print walks the
 * visible view tree of that screen. The measure, layout and draw steps then render the tree at a
 * fixed 480 by 800 pixels.
 */
package com.allero.hymnapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: launches the launcher activity named by the manifest, lets the main looper's
 * timers run until the splash has moved on, then prints what the next screen shows and writes a
 * PNG of it to target/start-screen.png. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launch intent comes from the package manager's resolution of the manifest, so the
        // test never names the splash class itself.
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = launch(launch);
        System.out.println("Started " + splash.getClass().getSimpleName());
        Intent next = null;
        // Polls at most 50 times and advances the main looper's clock 100 ms each time, giving the
        // splash up to 5 seconds of simulated time. The loop stops at the first started activity
        // it sees.
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("the splash did not move on");
        Activity screen = launch(next);
        // Runs the tasks the screen posted during setup, so content filled in later on the main
        // looper is there before printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " - " + screen.getTitle());
        View root = screen.getWindow().getDecorView();
        print(root);
        // A test window has no real display size, so the decor view is measured at exactly 480 by
        // 800. The layout and the bitmap use the same size, so the whole view lands in the
        // picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the folder target must already exist,
        // or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start-screen.png");
    }

    private static Activity launch(Intent intent) throws Exception {
        // The intent must name an explicit component, since getComponent is dereferenced directly.
        // A class that is not an Activity makes asSubclass throw ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, postCreate, resume and visible before
        // returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof AdapterView) {
            // print runs before the tree is measured or laid out, so list rows are taken from the
            // adapter with a null convertView rather than from the view's children. A null adapter
            // prints nothing.
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                print(adapter.getView(i, null, (ViewGroup) view));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
    }
}
