package com.zenvivio.support.utils;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * @class AppLog
 * @desc provides method for logging
 */

public class AppLog {
  
    public static final int D = 1;
    
    public static final int E = 2;
    
    public static final int I = 3;
    
    public static final int V = 4;
    
    public static final String TAG = AppLog.class.getSimpleName();

    private static boolean isDebug = false;
   
    public static void log (int logLevel, boolean isLocal, String tag, @NonNull String message) {
        // A null or empty tag falls back to TAG, the simple class name "AppLog".
        tag = tag == null || tag.equals("") ? TAG : tag;
        switch (logLevel) {
        case D:
            if(isDebug)
                Log.d (tag, message);
            break;

        case E:
            if(isDebug)
                Log.e (tag, message);
            break;
            
        case I:
            if(isDebug)
                Log.i (tag, message);
            break;
        case V:
            if(isDebug)
                Log.v (tag, message);
            break;

        // Any level other than 1 to 4 is written as verbose.
        default:
            if(isDebug)
                Log.v (tag, message);
            break;
        }
    }
    
    public static void log (boolean isLocal, @NonNull String message) {
        log (D, isLocal, TAG, message);
    }

    /**
     * Logs only the error's localized message at level E under TAG. The stack trace is not
     * written.
     */
    public static void log (boolean isLocal, String tag, @NonNull  Exception error) {
        log (E, isLocal, TAG, error.getLocalizedMessage ());
    }
    
    public static void log (boolean isLocal, String tag, @NonNull Throwable error) {
        log (E, isLocal, TAG, error.getLocalizedMessage ());
    }

}
