/*
 * Runtime permission helpers: a check against PERMISSION_GRANTED, and a request that first shows a
 * rationale dialog when the system says one is due. The outcome arrives in the activity's
 * onRequestPermissionsResult with the given requestCode.
 */
package com.ixnonor.diarywithlock.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode, String rationale, DialogInterface.OnCancelListener cancelListener) {
        Runnable request = () -> ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        // The rationale check is false on a first request and after the user chose not to be asked
        // again. In those cases the system request is made directly.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            request.run();
            return;
        }
        // Cancelling the rationale calls cancelListener and makes no request; only OK goes on to
        // request.
        new AlertDialog.Builder(activity).setMessage(rationale).setOnCancelListener(cancelListener)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request.run()).show();
    }
}
