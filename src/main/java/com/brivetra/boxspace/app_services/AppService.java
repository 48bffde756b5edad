package com.brivetra.boxspace.app_services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.brivetra.boxspace.activities.ApplicationFlowActivity;
import com.brivetra.boxspace.activities.StartUpActivity;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;

/**
 * Runs while the app icon is hidden: it removes the launcher entry. Its DialReceiver, declared in
 * the manifest so that it also hears calls after the phone restarts, opens the app instead of
 * calling when the app's password is dialed while the icon is hidden.
 */
public class AppService extends Service {

    public static class DialReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            String password = UtilsFun.getPassword(context);
            if (PrefreneApplication.getBooleanPref("hide_icon", context)
                    && number != null && password != null && !password.isEmpty() && number.equals(password)) {
                setResultData(null);
                context.startActivity(new Intent(context, ApplicationFlowActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, StartUpActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
