/*
 * Holds the app's custom push-receive permission name as a constant.
 */
package com.peldelia.app.jybrowser;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.peldelia.app.jybrowser.permission.MIPUSH_RECEIVE";
    }
}
