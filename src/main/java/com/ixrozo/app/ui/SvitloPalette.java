/*
 * Holds one complete colour theme as an immutable record: a dark-mode flag plus 37 colours stored
 * as raw long values. The constructor copies each argument into a matching public final field, and
 * no field changes afterwards. equals compares the flag directly and each colour through
 * Color.equals_impl0, hashCode folds the flag and every raw long into one int, and toString
 * renders each colour through Color.toString_impl. All three methods walk the fields in the same
 * declaration order, and they must be kept in step when a colour is added or removed.
 */
package com.ixrozo.app.ui;

import com.ixrozo.app.ui.compat.Color;

/**
 * equals tests with instanceof and the class is not final, so an instance of any subclass with
 * matching fields compares equal to a plain SvitloPalette.
 */
public class SvitloPalette {
    /**
     * The only non-colour field: compared with != and hashed by Boolean.hashCode, which gives 1231
     * for true and 1237 for false.
     */
    public final boolean isDark;
    /**
     * Every colour from here down is a raw long handed to the Color helpers only for comparing and
     * printing; the constructor stores it as given, with no range or format check.
     */
    public final long Bg;
    public final long Card;
    public final long CardElevated;
    public final long CardSubtle;
    public final long GlassSurfaceTop;
    public final long GlassSurfaceBottom;
    public final long GlassHighlight;
    public final long Border;
    public final long BorderLight;
    public final long TextPrimary;
    public final long TextSecondary;
    public final long TextMuted;
    public final long Accent;
    public final long OnAccent;
    public final long AccentGlow;
    public final long AccentSoft;
    /**
     * The green, red and amber groups each hold separate long values; nothing links a base colour
     * to its Bright, Glow, Soft or Border variant, so changing one leaves the others unchanged.
     */
    public final long Green;
    public final long GreenBright;
    public final long GreenGlow;
    public final long GreenSoft;
    public final long GreenBorder;
    public final long Red;
    public final long RedBright;
    public final long RedGlow;
    public final long RedSoft;
    public final long RedBorder;
    public final long Amber;
    public final long AmberSoft;
    public final long EmergencyBg;
    /**
     * The Dock values are likewise independent longs; equals compares them last, so two palettes
     * that differ only here are tested through every earlier field first.
     */
    public final long DockTop;
    public final long DockMid;
    public final long DockBottom;
    public final long DockRimTop;
    public final long DockRimMid;
    public final long DockRimBottom;
    public final long DockLensTop;
    public final long DockShadow;

    /**
     * Takes 38 positional arguments, 37 of them long, in field declaration order; swapping two
     * colour arguments still compiles, so call sites must match this order by hand.
     */
    public SvitloPalette(boolean isDark, long Bg, long Card, long CardElevated, long CardSubtle, long GlassSurfaceTop, long GlassSurfaceBottom, long GlassHighlight, long Border, long BorderLight, long TextPrimary, long TextSecondary, long TextMuted, long Accent, long OnAccent, long AccentGlow, long AccentSoft, long Green, long GreenBright, long GreenGlow, long GreenSoft, long GreenBorder, long Red, long RedBright, long RedGlow, long RedSoft, long RedBorder, long Amber, long AmberSoft, long EmergencyBg, long DockTop, long DockMid, long DockBottom, long DockRimTop, long DockRimMid, long DockRimBottom, long DockLensTop, long DockShadow) {
        // Each assignment stands alone, so their order carries no meaning; a new field needs a
        // parameter, an assignment here, and matching lines in equals, hashCode and toString.
        this.isDark = isDark;
        this.Bg = Bg;
        this.Card = Card;
        this.CardElevated = CardElevated;
        this.CardSubtle = CardSubtle;
        this.GlassSurfaceTop = GlassSurfaceTop;
        this.GlassSurfaceBottom = GlassSurfaceBottom;
        this.GlassHighlight = GlassHighlight;
        this.Border = Border;
        this.BorderLight = BorderLight;
        this.TextPrimary = TextPrimary;
        this.TextSecondary = TextSecondary;
        this.TextMuted = TextMuted;
        this.Accent = Accent;
        this.OnAccent = OnAccent;
        this.AccentGlow = AccentGlow;
        this.AccentSoft = AccentSoft;
        this.Green = Green;
        this.GreenBright = GreenBright;
        this.GreenGlow = GreenGlow;
        this.GreenSoft = GreenSoft;
        this.GreenBorder = GreenBorder;
        this.Red = Red;
        this.RedBright = RedBright;
        this.RedGlow = RedGlow;
        this.RedSoft = RedSoft;
        this.RedBorder = RedBorder;
        this.Amber = Amber;
        this.AmberSoft = AmberSoft;
        this.EmergencyBg = EmergencyBg;
        this.DockTop = DockTop;
        this.DockMid = DockMid;
        this.DockBottom = DockBottom;
        this.DockRimTop = DockRimTop;
        this.DockRimMid = DockRimMid;
        this.DockRimBottom = DockRimBottom;
        this.DockLensTop = DockLensTop;
        this.DockShadow = DockShadow;
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut: the same object is equal without looking at any of the 38 fields.
        if (this == o) return true;
        // instanceof is false for null, so equals(null) returns false here rather than throwing.
        if (!(o instanceof SvitloPalette)) return false;
        SvitloPalette that = (SvitloPalette) o;
        // The flag is compared first; a light and a dark palette differ even if every colour
        // matches.
        if (this.isDark != that.isDark) return false;
        // Colours are checked one by one through Color.equals_impl0 in declaration order, and the
        // first mismatch returns false without testing the rest.
        if (!Color.equals_impl0(this.Bg, that.Bg)) return false;
        if (!Color.equals_impl0(this.Card, that.Card)) return false;
        if (!Color.equals_impl0(this.CardElevated, that.CardElevated)) return false;
        if (!Color.equals_impl0(this.CardSubtle, that.CardSubtle)) return false;
        if (!Color.equals_impl0(this.GlassSurfaceTop, that.GlassSurfaceTop)) return false;
        if (!Color.equals_impl0(this.GlassSurfaceBottom, that.GlassSurfaceBottom)) return false;
        if (!Color.equals_impl0(this.GlassHighlight, that.GlassHighlight)) return false;
        if (!Color.equals_impl0(this.Border, that.Border)) return false;
        if (!Color.equals_impl0(this.BorderLight, that.BorderLight)) return false;
        if (!Color.equals_impl0(this.TextPrimary, that.TextPrimary)) return false;
        if (!Color.equals_impl0(this.TextSecondary, that.TextSecondary)) return false;
        if (!Color.equals_impl0(this.TextMuted, that.TextMuted)) return false;
        if (!Color.equals_impl0(this.Accent, that.Accent)) return false;
        if (!Color.equals_impl0(this.OnAccent, that.OnAccent)) return false;
        if (!Color.equals_impl0(this.AccentGlow, that.AccentGlow)) return false;
        if (!Color.equals_impl0(this.AccentSoft, that.AccentSoft)) return false;
        if (!Color.equals_impl0(this.Green, that.Green)) return false;
        if (!Color.equals_impl0(this.GreenBright, that.GreenBright)) return false;
        if (!Color.equals_impl0(this.GreenGlow, that.GreenGlow)) return false;
        if (!Color.equals_impl0(this.GreenSoft, that.GreenSoft)) return false;
        if (!Color.equals_impl0(this.GreenBorder, that.GreenBorder)) return false;
        if (!Color.equals_impl0(this.Red, that.Red)) return false;
        if (!Color.equals_impl0(this.RedBright, that.RedBright)) return false;
        if (!Color.equals_impl0(this.RedGlow, that.RedGlow)) return false;
        if (!Color.equals_impl0(this.RedSoft, that.RedSoft)) return false;
        if (!Color.equals_impl0(this.RedBorder, that.RedBorder)) return false;
        if (!Color.equals_impl0(this.Amber, that.Amber)) return false;
        if (!Color.equals_impl0(this.AmberSoft, that.AmberSoft)) return false;
        if (!Color.equals_impl0(this.EmergencyBg, that.EmergencyBg)) return false;
        if (!Color.equals_impl0(this.DockTop, that.DockTop)) return false;
        if (!Color.equals_impl0(this.DockMid, that.DockMid)) return false;
        if (!Color.equals_impl0(this.DockBottom, that.DockBottom)) return false;
        if (!Color.equals_impl0(this.DockRimTop, that.DockRimTop)) return false;
        if (!Color.equals_impl0(this.DockRimMid, that.DockRimMid)) return false;
        if (!Color.equals_impl0(this.DockRimBottom, that.DockRimBottom)) return false;
        if (!Color.equals_impl0(this.DockLensTop, that.DockLensTop)) return false;
        // DockShadow is the last field checked; a new colour field needs its own line in this
        // chain, or palettes differing only in that field will compare equal.
        if (!Color.equals_impl0(this.DockShadow, that.DockShadow)) return false;
        // Only reached when the flag and all 37 colours have matched.
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the raw longs directly, so it stays consistent with equals only while
        // Color.equals_impl0 reports equality just for identical long values; the seed is 1231
        // when dark and 1237 when light.
        int result = Boolean.hashCode(isDark);
        // Each step is result = 31 * result + Long.hashCode(x), where Long.hashCode XORs the high
        // and low 32 bits of x; for a light palette with Bg = 0 the first step gives 31 * 1237 + 0
        // = 38347.
        result = 31 * result + Long.hashCode(Bg);
        result = 31 * result + Long.hashCode(Card);
        result = 31 * result + Long.hashCode(CardElevated);
        result = 31 * result + Long.hashCode(CardSubtle);
        result = 31 * result + Long.hashCode(GlassSurfaceTop);
        result = 31 * result + Long.hashCode(GlassSurfaceBottom);
        result = 31 * result + Long.hashCode(GlassHighlight);
        result = 31 * result + Long.hashCode(Border);
        result = 31 * result + Long.hashCode(BorderLight);
        result = 31 * result + Long.hashCode(TextPrimary);
        result = 31 * result + Long.hashCode(TextSecondary);
        result = 31 * result + Long.hashCode(TextMuted);
        result = 31 * result + Long.hashCode(Accent);
        result = 31 * result + Long.hashCode(OnAccent);
        result = 31 * result + Long.hashCode(AccentGlow);
        result = 31 * result + Long.hashCode(AccentSoft);
        result = 31 * result + Long.hashCode(Green);
        result = 31 * result + Long.hashCode(GreenBright);
        result = 31 * result + Long.hashCode(GreenGlow);
        result = 31 * result + Long.hashCode(GreenSoft);
        result = 31 * result + Long.hashCode(GreenBorder);
        result = 31 * result + Long.hashCode(Red);
        result = 31 * result + Long.hashCode(RedBright);
        result = 31 * result + Long.hashCode(RedGlow);
        result = 31 * result + Long.hashCode(RedSoft);
        result = 31 * result + Long.hashCode(RedBorder);
        result = 31 * result + Long.hashCode(Amber);
        result = 31 * result + Long.hashCode(AmberSoft);
        result = 31 * result + Long.hashCode(EmergencyBg);
        result = 31 * result + Long.hashCode(DockTop);
        result = 31 * result + Long.hashCode(DockMid);
        result = 31 * result + Long.hashCode(DockBottom);
        result = 31 * result + Long.hashCode(DockRimTop);
        result = 31 * result + Long.hashCode(DockRimMid);
        result = 31 * result + Long.hashCode(DockRimBottom);
        result = 31 * result + Long.hashCode(DockLensTop);
        // The multiplication overflows int after a few steps and wraps silently; the order of
        // these lines is part of the result, so reordering them changes every hash.
        result = 31 * result + Long.hashCode(DockShadow);
        return result;
    }

    @Override
    public String toString() {
        // Each colour is converted to text first with Color.toString_impl, so the printed form is
        // whatever that helper produces rather than the bare long.
        String str1 = Color.toString_impl(this.Bg);
        String str2 = Color.toString_impl(this.Card);
        String str3 = Color.toString_impl(this.CardElevated);
        String str4 = Color.toString_impl(this.CardSubtle);
        String str5 = Color.toString_impl(this.GlassSurfaceTop);
        String str6 = Color.toString_impl(this.GlassSurfaceBottom);
        String str7 = Color.toString_impl(this.GlassHighlight);
        String str8 = Color.toString_impl(this.Border);
        String str9 = Color.toString_impl(this.BorderLight);
        String str10 = Color.toString_impl(this.TextPrimary);
        String str11 = Color.toString_impl(this.TextSecondary);
        String str12 = Color.toString_impl(this.TextMuted);
        String str13 = Color.toString_impl(this.Accent);
        String str14 = Color.toString_impl(this.OnAccent);
        String str15 = Color.toString_impl(this.AccentGlow);
        String str16 = Color.toString_impl(this.AccentSoft);
        String str17 = Color.toString_impl(this.Green);
        String str18 = Color.toString_impl(this.GreenBright);
        String str19 = Color.toString_impl(this.GreenGlow);
        String str20 = Color.toString_impl(this.GreenSoft);
        String str21 = Color.toString_impl(this.GreenBorder);
        String str22 = Color.toString_impl(this.Red);
        String str23 = Color.toString_impl(this.RedBright);
        String str24 = Color.toString_impl(this.RedGlow);
        String str25 = Color.toString_impl(this.RedSoft);
        String str26 = Color.toString_impl(this.RedBorder);
        String str27 = Color.toString_impl(this.Amber);
        String str28 = Color.toString_impl(this.AmberSoft);
        String str29 = Color.toString_impl(this.EmergencyBg);
        String str30 = Color.toString_impl(this.DockTop);
        String str31 = Color.toString_impl(this.DockMid);
        String str32 = Color.toString_impl(this.DockBottom);
        String str33 = Color.toString_impl(this.DockRimTop);
        String str34 = Color.toString_impl(this.DockRimMid);
        String str35 = Color.toString_impl(this.DockRimBottom);
        String str36 = Color.toString_impl(this.DockLensTop);
        String str37 = Color.toString_impl(this.DockShadow);
        // A single builder joins all 38 name=value pairs into one string.
        StringBuilder sb = new StringBuilder();
        // Produces SvitloPalette(isDark=false, Bg=..., Card=..., ..., DockShadow=...) with field
        // names exactly as declared; the flag prints as true or false.
        sb.append("SvitloPalette(isDark=").append(this.isDark).append(", Bg=").append(str1).append(", Card=").append(str2).append(", CardElevated=").append(str3).append(", CardSubtle=").append(str4).append(", GlassSurfaceTop=").append(str5).append(", GlassSurfaceBottom=").append(str6).append(", GlassHighlight=").append(str7).append(", Border=").append(str8).append(", BorderLight=").append(str9).append(", TextPrimary=").append(str10).append(", TextSecondary=").append(str11).append(", TextMuted=").append(str12).append(", Accent=").append(str13).append(", OnAccent=").append(str14).append(", AccentGlow=").append(str15).append(", AccentSoft=").append(str16).append(", Green=").append(str17).append(", GreenBright=").append(str18).append(", GreenGlow=").append(str19).append(", GreenSoft=").append(str20).append(", GreenBorder=").append(str21).append(", Red=").append(str22).append(", RedBright=").append(str23).append(", RedGlow=").append(str24).append(", RedSoft=").append(str25).append(", RedBorder=").append(str26).append(", Amber=").append(str27).append(", AmberSoft=").append(str28).append(", EmergencyBg=").append(str29).append(", DockTop=").append(str30).append(", DockMid=").append(str31).append(", DockBottom=").append(str32).append(", DockRimTop=").append(str33).append(", DockRimMid=").append(str34).append(", DockRimBottom=").append(str35).append(", DockLensTop=").append(str36).append(", DockShadow=");
        // Closes the parenthesis after the last colour; splitting this off from the previous chain
        // changes nothing in the output.
        sb.append(str37).append(")");
        return sb.toString();
    }
}
