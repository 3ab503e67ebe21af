/*
 * Holds this package's custom permission name as a string constant.
 */
package com.notification.inotyslyeos9neew;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.notification.inotyslyeos9neew.permission.C2D_MESSAGE";
    }
}
