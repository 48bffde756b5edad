/*
 * Receives the outcome of the biometric prompt that ApplicationSettingsActivity starts when its
 * biometric box is switched on. Success ticks the box and stores the biometric preference. Missing
 * or unavailable hardware, no enrolled biometrics and a user cancel each show a toast.
 */
package com.brivetra.boxspace.activities;

import android.widget.Toast;

import androidx.biometric.BiometricPrompt;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;

class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    final ApplicationSettingsActivity activity;

    BiometricAuthCallback(ApplicationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        // Any other error code, such as a lockout, is passed only to super and shows nothing.
        if (errorCode == BiometricPrompt.ERROR_HW_NOT_PRESENT || errorCode == BiometricPrompt.ERROR_HW_UNAVAILABLE) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getResources().getString(R.string.device_not_have_hardware), Toast.LENGTH_SHORT).show();
                }
            });

        } else if (errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_enroll_fingerprint), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (errorCode == BiometricPrompt.ERROR_USER_CANCELED) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getResources().getString(R.string.operation_cancelled), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // runOnUiThread runs the update at once when already on the main thread, which is where
        // the activity's main executor delivers this callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.checked_biometric.setChecked(true);
                PrefreneApplication.setBooleanPref("biometric", activity, true);
            }
        });
    }

    @Override
    public void onAuthenticationFailed() {
        // A failed match leaves the box and the preference unchanged.
        super.onAuthenticationFailed();
    }
}
