// Stand-in for the device's part in the app's services: the system that creates the services the app declares,
// binds them when the app binds, and hands them what the app starts them with. Robolectric is the host. Not a real
// device. The start (DeviceSession) and the tests that rest on a service use this one piece.
package com.quadania.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/** The app's declared services, each created once, as a device runs them. */
public class DeviceServices {
    private final Application app;
    private final Map<String, Service> running = new HashMap<>();
    private int startId;

    /** As a device does, bindService reaches the app's own service: each declared service that gives a binder. */
    public DeviceServices(Application app) {
        this.app = app;
        ServiceInfo[] services;
        try {
            services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ServiceInfo s : services == null ? new ServiceInfo[0] : services) {
            Intent intent = new Intent().setClassName(app, s.name);
            try {
                IBinder binder = get(s.name).onBind(intent);
                if (binder != null) shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, s.name), binder);
            } catch (RuntimeException e) {
                System.out.println("(service " + s.name + " does not start here: " + e + ")");
            }
        }
    }

    /** The running service of this class, created when first asked for. */
    public Service get(String name) {
        Service s = running.get(name);
        try {
            if (s == null) running.put(name, s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return s;
    }

    /** Hands each intent that the app started a service with (startService) to that service; true. */
    public boolean run() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null) get(i.getComponent().getClassName()).onStartCommand(i, 0, ++startId);
        }
        return true;
    }
}
