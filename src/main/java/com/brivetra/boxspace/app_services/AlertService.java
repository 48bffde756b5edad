package com.brivetra.boxspace.app_services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;

import com.brivetra.boxspace.app_utils.AppLogs;

/**
 * The intruder alarm: rings the default ringtone from start until the service is stopped (a right
 * PIN, or the sign-in screen's 20 second limit).
 */
public class AlertService extends Service {

    private MediaPlayer media;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (media == null) {
                media = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                media.setLooping(true);
                media.start();
            }
        } catch (Exception e) {
            AppLogs.e("AlertService", "alarm: " + e.getMessage());
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (media != null) {
            media.stop();
            media.release();
            media = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
