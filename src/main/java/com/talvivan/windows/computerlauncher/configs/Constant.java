/*
 * Shared launcher numbers: a grid of 7 rows by 4 columns, giving COUNT_GRID 28 cells, plus promo
 * and request keys. COUNT_GRID is final at 28 and does not follow changes to MAX_ROW or
 * MAX_COLUMN, which are not final.
 */
package com.talvivan.windows.computerlauncher.configs;

public class Constant {
    public static int MAX_ROW = 7;
    public static int MAX_COLUMN = 4;
    public static final int COUNT_GRID = 28;

    public static final int KEY_PROMO_APP_TASKBAR = 1;
    public static final int KEY_PROMO_APP_DESKTOP = 2;
    public static final int KEY_PROMO_APP = 3;

    public static final int KEY_REQUEST_CAMERA = 1;
    public static final int KEY_REQUEST_GALLERY = 2;
    public static final int KEY_REQUEST_UNINSTALL = 3;
}
