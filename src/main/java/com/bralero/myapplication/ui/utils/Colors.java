package com.bralero.myapplication.ui.utils;

/**
 * Packed ARGB ints with alpha in the top byte. A negative decimal value is a color whose alpha is
 * 0x80 or more.
 */
public class Colors {
    public final static int SHADOW_LIGHT_DARK = 0x70520035;
    public final static int NORMAL_ORANGE = 0xffe65100;
    public final static int NORMAL_GRAY = 0xfffaf7fa;
    public final static int NORMAL_RED = 0xffe30425;
    public final static int NORMAL_GREEN = -12345273;
    public static final int NORMAL_GREEN_2 = -9975462;
    public final static int NORMAL_YELLOW = 0xfffd9726;
    public final static int DARK_RED = 0xff9e0c21;
    public final static int SHADOW_DARK = 0xaa5d1049;
    public final static int DARK_GRAY = 0xffaaaaaa;
    public static final int DARK_ORANGE = -4246004;
    public final static int LIGHT_ORANGE = 0xffff6f00;
    public static final int SHADOW_LIGHT_LIGHT = 48290527;
    public static final int SHADOW_LIGHT = 48290527;
}
