/*
 * Exposes the package-scoped C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.tds.raneeperfumer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.tds.raneeperfumer.permission.C2D_MESSAGE";
    }
}
