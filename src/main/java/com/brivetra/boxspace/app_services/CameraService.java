/*
 * After a wrong PIN, opens the front-facing camera, takes one picture with nothing on screen, and
 * writes the JPEG to SecretBox/.temp under an Intruder_<millis>.jpg name. It then passes that file
 * to UtilsFun.cryptoEncryption, which is given SecretBox/Images/SBE_<name> as the target. The
 * service stops itself once the picture callback has run, or at once if opening or capturing
 * throws; onDestroy then releases the camera.
 */
package com.brivetra.boxspace.app_services;

import android.app.Service;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.IBinder;

import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a silent photo of the intruder with the front camera after a wrong PIN and hides it among
 * the vault's pictures (SecretBox/Images), then stops.
 */
public class CameraService extends Service {

    private Camera camera;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            camera = Camera.open(frontCamera());
            // A preview must be running before takePicture, and a throwaway SurfaceTexture gives
            // it a target without any view.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            // Only the JPEG callback is set, so data is the compressed image; stopSelf leads to
            // onDestroy, which frees the camera.
            camera.takePicture(null, null, (data, cam) -> {
                savePhoto(data);
                stopSelf();
            });
        } catch (Exception e) {
            AppLogs.e("CameraService", "intruder photo: " + e.getMessage());
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private static int frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // With no front-facing camera, camera 0 is used, whichever way it faces.
        return 0;
    }

    private void savePhoto(byte[] data) {
        String name = "Intruder_" + System.currentTimeMillis() + ".jpg";
        File plain = new File(AppGlobFile.SDCARD_PATH + "/SecretBox/.temp", name);
        plain.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(plain)) {
            out.write(data);
        } catch (Exception e) {
            AppLogs.e("CameraService", "save: " + e.getMessage());
            // A failed write returns before encryption, so nothing is written to Images.
            return;
        }
        UtilsFun.cryptoEncryption(plain.getAbsolutePath(), AppGlobFile.SDCARD_PATH + "/SecretBox/Images/SBE_" + name, this);
    }

    @Override
    public void onDestroy() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
