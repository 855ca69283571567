/*
 * Runtime permission helpers: a check for whether a permission is granted, and a request that may
 * first show the system-suggested explanation. Whatever the user picks reaches the activity's own
 * result callback, not this class.
 */
package com.zenvivio.support.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

public class PermissionUtil {

    public static boolean checkPermission(Activity activity, String permission) {
        // Only PERMISSION_GRANTED counts as true; any other result, denied included, gives false.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the permission from the activity, so the result reaches the activity's
     * onRequestPermissionsResult with requestCode. When the system says a reason should be shown,
     * title and message explain it first.
     */
    public static void getPermission(final Activity activity, final String permission, final int requestCode,
                                     String title, String message) {
        // Android returns true here when the user has already refused once without choosing never
        // to be asked again, so the explanation is shown only in that case.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is sent only when the user taps OK. The dialog has no
                            // other button, so if it is cancelled by back or an outside tap,
                            // nothing is requested and no result callback follows.
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Texts for the explanation dialog, kept together so that callers pass the same wording.
     */
    public interface PermissionMessage {
        String WRITE_EXTERNAL_STORAGE = "Storage access is needed to save this media file to Downloads.";
    }
}
