/*
 * Holds one process-wide mutable switch, enabled, which starts false.
 */
package com.misaza.global;

public final class GlobalFlags {
    public static boolean enabled = false;
}
