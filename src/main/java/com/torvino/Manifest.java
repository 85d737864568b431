/*
 * Exposes a single permission name as a constant for code that requests or checks it.
 */
package com.torvino;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.courage.tab.permission.C2D_MESSAGE";
    }
}
