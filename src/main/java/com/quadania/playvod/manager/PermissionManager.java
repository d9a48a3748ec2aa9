/*
 * Tracks whether storage permissions are granted and drives the prompts for them on Android 6.0
 * and later. checkPermissions is the entry point: it returns true once access is known, shows an
 * explanatory dialog after a denial, or checks the system state and either notifies the listener
 * or asks the user. Results come back through onRequestPermissionsResult, which sets one of two
 * flags. accept clears both flags and opens the app's system settings screen, so the next check
 * reads the real state again.
 */
package com.quadania.playvod.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.activity.SplashActivity;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class PermissionManager {
    public static final String PERMISSIONS = "PERMISSIONS";
    private static final Logger log = LoggerFactory.getLogger(PermissionManager.class);

    /**
     * Called only from checkAllPermissions when both storage permissions are already granted, and
     * never from onRequestPermissionsResult.
     */
    private PermissionRequestListener permissionRequestListener;
    /**
     * Once true, checkPermissions returns true without asking the system again until accept resets
     * it.
     */
    private boolean permissionsGranted;
    /**
     * While this is true and permissionsGranted is false, checkPermissions shows the dialog
     * instead of prompting again; only accept clears it.
     */
    private boolean permissionsDenied;

    private Context context;
    /**
     * Request code passed with the permission prompt, so the activity can match the result it
     * receives.
     */
    public static final int REQUEST_PERMISSION = 0;

    @Inject
    public PermissionManager(Context context) {
        this.context = context;
    }

    public void setPermissionRequestListener(PermissionRequestListener permissionRequestListener) {
        this.permissionRequestListener = permissionRequestListener;
    }

    public void accept() {
        permissionsGranted = false;
        permissionsDenied = false;
        openPermissionsSettings();
    }

    /**
     * An empty array counts as refused; for example {GRANTED, DENIED} returns false at the second
     * entry.
     */
    private static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the two storage permissions are checked here, even though the prompt also lists
     * VIBRATE.
     */
    private void checkAllPermissions(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            permissionsGranted = true;
            if (permissionRequestListener != null) {
                permissionRequestListener.permissionGranted();
            }
        } else {
            requestAllPermissions(activity);
        }
    }

    /**
     * Returns false on every call that reaches checkAllPermissions, even when it finds both
     * granted; the caller learns of that through the listener or gets true on the next call.
     */
    public boolean checkPermissions(FragmentActivity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (permissionsGranted) {
            return true;
        } else if (permissionsDenied) {
            UniversalDialogFragment.builder(activity)
                    .tag(PERMISSIONS)
                    .declinable(true)
                    .title(R.string.permission_required)
                    .build()
                    .show(activity.getSupportFragmentManager(), PERMISSIONS);
            // Runs the pending transaction now, so the dialog is added before this method returns.
            activity.getSupportFragmentManager().executePendingTransactions();

        } else {
            checkAllPermissions(activity);
        }
        return false;
    }

    private void requestAllPermissions(Activity activity) {
        Log.i(SplashActivity.class.getName(), "Permissions were requested");
        // verifyPermissions requires every one of these three results to be granted before the
        // state counts as granted.
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.VIBRATE}, REQUEST_PERMISSION);
    }

    private void openPermissionsSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK is required because the injected context need not be an Activity; the next two
        // flags keep the settings screen out of the back stack and the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Sets exactly one flag and calls no listener; a later checkPermissions call acts on the new
     * state.
     */
    public void onRequestPermissionsResult(int[] grantResults) {
        if (verifyPermissions(grantResults)) {
            permissionsGranted = true;
        } else {
            permissionsDenied = true;
        }
    }

    public interface PermissionRequestListener {
        void permissionGranted();
    }
}
