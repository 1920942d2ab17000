/*
 * Lazily created singleton that keeps every registered ThemeTarget and, on changeTheme, calls
 * setTheme on each in registration order. Targets are held in a plain list, so a target registered
 * twice receives two calls. The shown code never removes one.
 */
package com.talvivan.windows.computerlauncher.controllers;

import com.talvivan.windows.computerlauncher.themes.ThemeTarget;

import java.util.ArrayList;

public class ThemeController {
    private static ThemeController themeController;
    public static String MY_THEME = "default";

    ArrayList <ThemeTarget>mThemeTargetArrayList = new ArrayList<>();

    public static ThemeController getInstance() {
        if (themeController == null)
            themeController = new ThemeController();
        return themeController;
    }

    public void addtoTheme(ThemeTarget themeTarget) {
        mThemeTargetArrayList.add(themeTarget);
    }

    public void changeTheme(){
        for(ThemeTarget themeTarget : mThemeTargetArrayList) {
            themeTarget.setTheme("");
        }
    }
}
