/*
 * Wraps android.util.Log so that each level method prints only while the static flag AllowAppLogs
 * is true. The flag starts false, so every call is dropped until some code sets it.
 */
package com.brivetra.boxspace.app_utils;

import android.util.Log;

public class AppLogs {

    /**
     * Static and shared by the whole process, so setting it once turns output on for all six
     * methods.
     */
    public static boolean AllowAppLogs=false;

    public static void e(String tag,String message)
    {
        if(AllowAppLogs)
            Log.e(tag,message);
    }

    public static void d(String tag,String message)
    {
        if(AllowAppLogs)
            Log.d(tag,message);
    }

    public static void v(String tag,String message)
    {
        if(AllowAppLogs)
            Log.v(tag,message);
    }

    public static void i(String tag,String message)
    {
        if(AllowAppLogs)
            Log.i(tag,message);
    }

    public static void w(String tag,String message)
    {
        if(AllowAppLogs)
            Log.w(tag,message);
    }

    public static void wtf(String tag,String message)
    {
        if(AllowAppLogs)
            Log.wtf(tag,message);
    }


}
