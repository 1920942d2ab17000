/*
 * Implemented by views that take a theme color string or reset to defaults.
 */
package com.talvivan.windows.computerlauncher.themes;

public interface ThemeTarget {
    void setTheme(String color);
    void setThemeDefault();
}
