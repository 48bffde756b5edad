/*
 * Drives the app from its launcher under Robolectric and checks where startup ends in two cases.
 * With the default network state, the launched activity is the main menu. The user is not premium,
 * so the premium image is visible, and the five vault folders each hold a .nomedia file. With no
 * active network, launch stays on the start screen, which shows the no-connection alert. Clicking
 * the alert's neutral button and letting queued work run finishes that screen.
 */
package com.brivetra.boxspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.view.View;

import com.brivetra.boxspace.activities.MainApplicationActivity;
import com.brivetra.boxspace.activities.StartUpActivity;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherEndsOnTheMainMenuNotPremiumWithTheVaultFolders() throws Exception {
        Activity screen = AppHost.launch();

        assertEquals(MainApplicationActivity.class, screen.getClass());
        assertFalse(UtilsFun.isUserPremium(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imageview_premier).getVisibility());
        for (String folder : new String[]{"Images", "Videos", "Thumbnails", "Audios", "Documents"}) {
            // The folder name is the assertion message, so a failure shows which of the five
            // folders lacks its .nomedia file.
            assertTrue(folder, new File(AppGlobFile.SDCARD_PATH + "/SecretBox/" + folder + "/.nomedia").exists());
        }
    }

    @Test
    public void offlineTheStartScreenSaysSoAndOkCloses() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is how the shadow reports no connection; it is set before launch
        // because the alert is expected as soon as launch returns.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity start = AppHost.launch();

        assertEquals(StartUpActivity.class, start.getClass());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(start.getString(R.string.no_internet_cnx_found), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The click's effects are posted, so they are run before isFinishing is read.
        AppHost.settle();
        assertTrue(start.isFinishing());
    }
}
