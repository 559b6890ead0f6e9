/*
 * Holds the push service's permission name as a string constant.
 */
package com.eldavo.app.activity;

public final class Manifest {
    public static final class permission {
        public final static String GetuiService="getui.permission.GetuiService";
    }
}
