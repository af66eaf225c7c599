package com.fenvotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.fenvotor.vpn.presentation.services.NotificationService;

import de.blinkt.openvpn.core.OpenVPNService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the Android system's part for the runner and the tests: binds OpenVPNService for the app,
 * starts the services the app asks for (one instance each) and runs the main looper through delays.
 * NotificationService is left to its own test: it sleeps in 10 s steps for hours on its own thread,
 * and Robolectric's clock jumps on each sleep.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * One OpenVPNService instance is created up front and serves both binding and started
     * commands.
     */
    public final ServiceController<OpenVPNService> vpn = Robolectric.buildService(OpenVPNService.class).create();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    public Host() {
        services.put(OpenVPNService.class, vpn);
        // Binding from the app returns this instance's binder, so status calls and start commands
        // reach the same service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                vpn.get().onBind(new Intent(OpenVPNService.START_SERVICE)));
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by the given time, running the tasks that fall due; 0
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public void runServices() throws Exception {
        Intent intent;
        // Also delivers starts that are queued while earlier ones are being handled.
        while ((intent = shadowOf(app).getNextStartedService()) != null)
            startService(intent);
    }

    @SuppressWarnings("unchecked")
    public void startService(Intent intent) throws Exception {
        Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        if (cls == NotificationService.class)
            return;
        if (IntentService.class.isAssignableFrom(cls)) {
            // An IntentService is created, run once on this thread and dropped, as it would stop
            // itself after the intent.
            Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent();
            return;
        }
        // Other services are kept per class, so repeated starts reach one instance as on a device.
        ServiceController<? extends Service> controller = services.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls, intent).create();
            services.put(cls, controller);
        }
        // Start flags 0 and start id 1 for every delivery.
        controller.withIntent(intent).startCommand(0, 1);
    }
}
