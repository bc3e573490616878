/*
 * Reports migration as always enabled, because enableMigrate returns true unconditionally.
 */
package com.branoro.cons;

public class MigrateHelper {

    public static boolean enableMigrate() {
        return true;
    }
}
