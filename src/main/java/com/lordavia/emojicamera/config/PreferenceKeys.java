/*
 * Names the shared preference file that the ad and store classes open, plus a page-switch ad key.
 */
package com.lordavia.emojicamera.config;

public final class PreferenceKeys {
    public static String preferenceFileName = "PRE_DEFAULT";
    public static String showPageSwitchAdKey = "KEY_SHOW_PAGE_SWITCH_AD";
}
