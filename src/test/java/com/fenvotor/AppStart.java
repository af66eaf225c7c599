package com.fenvotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvotor.vpn.presentation.activities.StartActivity;
import com.sun.net.httpserver.HttpServer;
import com.vpn.api.server.LocationServer;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Starts the app as README says (not a test: surefire runs it only when named with -Dtest=AppStart).
 * It plays the Android system: launches the activities and services the app asks for, delivers
 * activity results, runs the main looper through the app's delays, and prints the visible texts of
 * each screen. With -Dfenvotor.agree=true it also taps "I agree" on the privacy-policy screen, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Deque<Intent> requests = new LinkedList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private String lastScreen = "";

    @Test
    public void start() throws Exception {
        HttpServer server = LocationServer.start(8089, new File("stubs/location-table.txt"));
        try {
            ServiceController<OpenVPNService> vpn = Robolectric.buildService(OpenVPNService.class).create();
            services.put(OpenVPNService.class, vpn);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                    vpn.get().onBind(new Intent(OpenVPNService.START_SERVICE)));

            push(Robolectric.buildActivity(StartActivity.class).setup().get(), null);
            print();
            for (int step = 0; step < 20 && !stack.isEmpty(); step++) {
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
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
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null)
            startService(service);

        Activity top = stack.peek();
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started != null) {
            Class<? extends Activity> cls = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
            push(Robolectric.buildActivity(cls, started.intent).setup().get(), started.requestCode >= 0 ? started.intent : null);
            return;
        }
        if (top.isFinishing()) {
            stack.pop();
            Intent request = requests.pop();
            Activity parent = stack.peek();
            if (parent != null && request != null)
                shadowOf(parent).receiveResult(request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        }
        if (Boolean.getBoolean("fenvotor.agree") && top.findViewById(R.id.btnIAgree) != null)
            top.findViewById(R.id.btnIAgree).performClick();
    }

    private void push(Activity activity, Intent request) {
        stack.push(activity);
        requests.push(request);
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        if (IntentService.class.isAssignableFrom(cls)) {
            Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent();
            return;
        }
        ServiceController<? extends Service> controller = services.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls, intent).create();
            services.put(cls, controller);
        }
        controller.withIntent(intent).startCommand(0, 1);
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
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    private void save(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/last-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/last-screen.png (" + activity.getClass().getSimpleName() + ")");
    }
}
