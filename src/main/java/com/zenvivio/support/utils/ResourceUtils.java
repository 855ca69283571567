package com.zenvivio.support.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Static access to the app's resources; CoreActivity hands in the application context at start.
 */
public class ResourceUtils {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
