/*
 * Static logging helpers over android.util.Log. Debug output is dropped while enabled is false,
 * but warnings and errors are always written.
 */
package com.lordavia.core.ad;

import android.util.Log;

public class AdLog {
    /**
     * Public and static, so assigning it directly and calling setEnabled change the same
     * process-wide switch.
     */
    public static boolean enabled = true;

    /**
     * Uses the same fixed tag as warnDefault.
     */
    public static void debugDefault(String s) {
        debug("mutrail_tag",s);
    }

    public static void debug(String tages, String s) {
        if(enabled){
            Log.d(tages,s);
        }
    }
    public static void warnWithThrowable(String tages, String s,Throwable e) {
        Log.w(tages,s,e);
    }

    public static void setEnabled(boolean b) {
        enabled = b;
    }

    public static void warnDefault(String s) {
        Log.w("mutrail_tag",s);
    }

    public static void warn(String s, String string) {
        Log.w(s,string);
    }

    public static void error(String s, String message) {
        Log.e(s,message);
    }
}
