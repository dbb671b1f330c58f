/*
 * Declares this package's C2D_MESSAGE permission name as a string constant.
 */
package com.telnovel.tycoons;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.telnovel.tycoons.permission.C2D_MESSAGE";
    }
}
