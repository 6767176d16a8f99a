/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.selralio;

public final class Manifest {
    public static final class permission {
        public static final String GetuiService="getui.permission.GetuiService";
    }
}
