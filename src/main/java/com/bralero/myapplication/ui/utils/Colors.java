/*
 * Named color constants as packed ARGB ints, referenced statically. The NORMAL_, DARK_ and LIGHT_
 * values carry a full 0xff alpha byte, while the SHADOW_ values are partly transparent.
 */
package com.bralero.myapplication.ui.utils;

/**
 * Packed ARGB ints with alpha in the top byte.
 */
public class Colors {
    public final static int SHADOW_LIGHT_DARK = 0x70520035;
    public final static int NORMAL_ORANGE = 0xffe65100;
    public final static int NORMAL_GRAY = 0xfffaf7fa;
    public final static int NORMAL_RED = 0xffe30425;
    public final static int NORMAL_GREEN = 0xff43a047;
    public static final int NORMAL_GREEN_2 = 0xff67c95a;
    public final static int NORMAL_YELLOW = 0xfffd9726;
    public final static int DARK_RED = 0xff9e0c21;
    public final static int SHADOW_DARK = 0xaa5d1049;
    public final static int DARK_GRAY = 0xffaaaaaa;
    public static final int DARK_ORANGE = 0xffbf360c;
    public final static int LIGHT_ORANGE = 0xffff6f00;
    /**
     * SHADOW_LIGHT_LIGHT and SHADOW_LIGHT hold the same value.
     */
    public static final int SHADOW_LIGHT_LIGHT = 0x02e0dadf;
    public static final int SHADOW_LIGHT = 0x02e0dadf;
}
