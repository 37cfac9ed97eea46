/*
 * Puts the Robolectric application into a state that tests can rely on, and is called once per
 * test before any screen opens. prepare first clears statics that outlive a test: the two activity
 * registries and the static DownloadCenter instance. It then grants storage and camera
 * permissions, adds a primary storage volume if there is none, and marks external storage as
 * mounted. Last, it calls runStartedServices. That method drains the application's queue of
 * started-service intents and runs each service synchronously on the test thread.
 */
package cn.miteren;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import cn.miteren.application.SysApplication;
import com.lecloud.sdk.download.control.DownloadCenter;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

/** What a phone gives the app and Robolectric doesn't by itself: granted permissions, a mounted storage volume, started services run. */
public final class Device {
    private Device() {
    }

    public static void prepare(Application app) {
        // a new process: no screen of an earlier test is still registered
        SysApplication.activityStack.clear();
        // Both registries are emptied together, so neither keeps a name or entry that the other
        // has lost.
        SysApplication.activityNames.clear();
        // Setting the private static field to null drops the object that an earlier test left
        // behind in this JVM.
        ReflectionHelpers.setStaticField(DownloadCenter.class, "instance", null);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        // The volume is added only when the list is empty, so calling prepare twice does not
        // register a second primary volume.
        if (storage.getStorageVolumes().isEmpty()) {
            shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(),
                    "internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsRemovable(false).build());
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This runs last, so any queued service sees the permissions and mounted storage set up
        // above.
        runStartedServices(app);
    }

    /** runs the services that the app has started, as the system would */
    @SuppressWarnings("unchecked")
    public static void runStartedServices(Application app) {
        Intent started;
        // The loop pulls intents until the queue is empty, so each recorded start runs exactly
        // once; with nothing queued it does nothing.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            try {
                // The intent must name a component, because its class name is the only way the
                // service class is chosen.
                Class<?> cls = Class.forName(started.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(cls)) {
                    // handleIntent calls onHandleIntent directly after create, on the test thread,
                    // instead of on the IntentService's worker thread.
                    Robolectric.buildIntentService((Class<? extends IntentService>) cls, started).create().handleIntent();
                } else {
                    // Flags 0 and start id 1 are passed, as for a service's first start.
                    Robolectric.buildService((Class<? extends Service>) cls, started).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                // A service class that cannot be loaded stops the setup instead of being skipped.
                throw new IllegalStateException(e);
            }
        }
    }
}
