package com.brivetra.boxspace.app_services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.brivetra.boxspace.activities.ApplicationFlowActivity;
import com.brivetra.boxspace.activities.StartUpActivity;
import com.brivetra.boxspace.app_utils.UtilsFun;

/**
 * Runs while the app icon is hidden: it removes the launcher entry, and dialing the app's password
 * opens the app instead of calling.
 */
public class AppService extends Service {

    private final BroadcastReceiver dialReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            String password = UtilsFun.getPassword(context);
            if (number != null && password != null && !password.isEmpty() && number.equals(password)) {
                setResultData(null);
                startActivity(new Intent(context, ApplicationFlowActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, StartUpActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        IntentFilter filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        registerReceiver(dialReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(dialReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
