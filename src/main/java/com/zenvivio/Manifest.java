package com.zenvivio;

/**
 * Wrapper class for the application's manifest file.
 */

@SuppressWarnings({"ClassNamingConvention", "PublicInnerClass"})
public final class Manifest {

    /**
     * Wrapper class for the application's permissions.
     */

    public static final class permission {

        /**
         * Exact permission string; Android matches permissions by this full name, so any change
         * must keep every use identical.
         */
        public static final String C2D_MESSAGE = "com.zenvivio.techdataapp.permission.C2D_MESSAGE";
    }

}
