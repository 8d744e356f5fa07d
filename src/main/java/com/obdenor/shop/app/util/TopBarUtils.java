package com.obdenor.shop.app.util;

import app.config.model.AppConfig;

/**
 * Facts about the top bar styles.
 */
public class TopBarUtils {

    /**
     * Whether the style has a menu button: the styles whose views ToolbarController looks up a
     * menu_icon for (TOPBAR_1, 5, 8, 10, 25, 29, 30, 31). Null has none.
     */
    public static boolean hasMenuButton(AppConfig.NavigationStyle.NavigationTopBarOption style) {
        if (style == null) {
            return false;
        }
        switch (style) {
            case TOPBAR_1:
            case TOPBAR_5:
            case TOPBAR_8:
            case TOPBAR_10:
            case TOPBAR_25:
            case TOPBAR_29:
            case TOPBAR_30:
            case TOPBAR_31:
                return true;
            default:
                return false;
        }
    }
}
