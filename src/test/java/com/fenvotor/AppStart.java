/*
 * Keeps two parallel stacks, the activities and the intents that started them for a result, and
 * advances them in up to 20 half-second steps. Each step runs services, pushes any activity the
 * top one started, pops a finishing top and hands its result to the one below, then prints the
 * screen if its text changed. A location stub server on port 8089 runs for the whole run and is
 * stopped even on failure, and the last screen left is saved as a PNG.
 */
package com.fenvotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvotor.vpn.presentation.activities.StartActivity;
import com.sun.net.httpserver.HttpServer;
import com.vpn.api.server.LocationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Deque;
import java.util.LinkedList;

/**
 * Starts the app as README says (not a test: surefire runs it only when named with -Dtest=AppStart).
 * It plays the Android system (Host, and here it launches the activities the app asks for and delivers
 * activity results), runs the main looper through the app's delays, and prints the visible texts of
 * each screen. With -Dfenvotor.agree=true it also taps "I agree" on the privacy-policy screen, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Host host = new Host();
    /**
     * Top of stack is the visible activity; it is kept in step with requests, one entry each.
     */
    private final Deque<Activity> stack = new LinkedList<>();
    /**
     * Holds the intent that launched the matching activity for a result, or null when no result is
     * to be delivered.
     */
    private final Deque<Intent> requests = new LinkedList<>();
    /**
     * Last printed screen; an identical screen is not printed again.
     */
    private String lastScreen = "";

    @Test
    public void start() throws Exception {
        HttpServer server = LocationServer.start(8089, new File("stubs/location-table.txt"));
        try {
            push(Robolectric.buildActivity(StartActivity.class).setup().get(), null);
            print();
            for (int step = 0; step < 20 && !stack.isEmpty(); step++) {
                // The real sleep gives the stub server and other threads time to answer before
                // looper time is advanced.
                Thread.sleep(500);
                Host.idle(500);
                playSystem();
                print();
            }
            if (!stack.isEmpty())
                save(stack.peek());
        } finally {
            server.stop(0);
        }
    }

    private void playSystem() throws Exception {
        host.runServices();

        Activity top = stack.peek();
        // A new activity is pushed and the step ends, so the finishing check runs on a later step
        // against the new top.
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started != null) {
            Class<? extends Activity> cls = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
            // A negative request code marks a start with no result expected, so null is stored and
            // no result is delivered when it finishes.
            push(Robolectric.buildActivity(cls, started.intent).setup().get(), started.requestCode >= 0 ? started.intent : null);
            return;
        }
        if (top.isFinishing()) {
            stack.pop();
            // requests is popped together with stack to keep the two deques aligned.
            Intent request = requests.pop();
            Activity parent = stack.peek();
            // The finished activity's result code and intent are delivered to the activity below,
            // as the system would after a startActivityForResult.
            if (parent != null && request != null)
                shadowOf(parent).receiveResult(request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        }
        // The tap happens only when the system property is set and the top screen has the agree
        // button.
        if (Boolean.getBoolean("fenvotor.agree") && top.findViewById(R.id.btnIAgree) != null)
            top.findViewById(R.id.btnIAgree).performClick();
    }

    private void push(Activity activity, Intent request) {
        stack.push(activity);
        requests.push(request);
    }

    private void print() {
        if (stack.isEmpty())
            return;
        Activity top = stack.peek();
        StringBuilder texts = new StringBuilder();
        collect(top.getWindow().getDecorView(), texts);
        String screen = "== " + top.getClass().getSimpleName() + "\n" + texts;
        if (!screen.equals(lastScreen))
            System.out.println(screen);
        lastScreen = screen;
    }

    private void collect(View view, StringBuilder texts) {
        if (!view.isShown())
            return;
        // Only shown views with non-empty text are listed, depth first, each indented by two
        // spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    private void save(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; native graphics mode lets draw produce real pixels
        // for the file.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/last-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/last-screen.png (" + activity.getClass().getSimpleName() + ")");
    }
}
