package com.zenvivio.support.utils;

import android.app.ProgressDialog;

import com.wang.avi.AVLoadingIndicatorView;

public class ProgressUtils {

    public static void showAVILoader(AVLoadingIndicatorView aviLoader) {
        aviLoader.show();
    }

    public static void hideAVILoader(AVLoadingIndicatorView aviLoader) {
        aviLoader.hide();
    }

    /**
     * Accepts null, since callers may pass a dialog that was never created.
     */
    public static void hideProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
