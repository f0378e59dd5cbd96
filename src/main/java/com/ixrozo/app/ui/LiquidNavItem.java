/*
 * Immutable navigation entry pairing a position index with a label and icon; equality, hashing and
 * text form all use exactly these three fields.
 */
package com.ixrozo.app.ui;

import androidx.compose.ui.graphics.vector.ImageVector;

public final class LiquidNavItem {
    public final int index;
    public final String label;
    public final ImageVector icon;

    public LiquidNavItem(int index, String label, ImageVector icon) {
        this.index = index;
        this.label = label;
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LiquidNavItem)) return false;
        LiquidNavItem that = (LiquidNavItem) o;
        if (index != that.index) return false;
        // label and icon are dereferenced without null checks, so a null label or icon on this
        // instance makes equals and hashCode throw NullPointerException.
        if (!label.equals(that.label)) return false;
        return icon.equals(that.icon);
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(index);
        result = 31 * result + label.hashCode();
        result = 31 * result + icon.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "LiquidNavItem(index=" + index + ", label=" + label + ", icon=" + icon + ")";
    }
}
