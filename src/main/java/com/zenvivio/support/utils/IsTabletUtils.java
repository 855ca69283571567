package com.zenvivio.support.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * @class IsTabletUtils
 * @desc provide method for checking whether current device is tablet or not
 */

public class IsTabletUtils {

    /**
     * Only the large and extra-large size classes return true; small, normal and undefined sizes
     * return false.
     */
    public static boolean isTablet (Context context) {

        boolean xlarge = ((context.getResources ().getConfiguration ().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources ().getConfiguration ().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
