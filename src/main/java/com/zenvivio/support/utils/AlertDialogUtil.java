/*
 * Shows the yes/no dialog that stands between a back press and leaving the app. The dialog is
 * built on the activity passed in, and only its positive button ends that activity.
 */
package com.zenvivio.support.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class AlertDialogUtil {

    /**
     * Asks before leaving: yes finishes the activity, no only closes the dialog.
     */
    public static void showAppExitDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit the app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing the captured activity is what ends the app here; dismissing
                        // the dialog alone would leave the screen open.
                        activity.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No keeps the activity running and only closes the dialog.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
