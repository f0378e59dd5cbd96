/*
 * Defines five power states in fixed declaration order and caches their entries list once, built
 * from values().
 */
package com.ixrozo.app.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PowerMode {
    LIGHT_ON,
    SWITCHING_OFF,
    LIGHT_OFF,
    EMERGENCY,
    WAITING;

    private static final EnumEntries<PowerMode> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PowerMode> getEntries() {
        return ENTRIES;
    }
}
