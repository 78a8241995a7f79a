/*
 * Defines the permission name string used for C2D_MESSAGE under the application's package.
 */
package com.brivelia.apps.DuelHelperReloaded;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.apps.DuelHelperReloaded.permission.C2D_MESSAGE";
    }
}
