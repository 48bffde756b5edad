package com.brivetra.boxspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.brivetra.boxspace.activities.MainApplicationActivity;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
            assertTrue(folder, new File(AppGlobFile.SDCARD_PATH + "/SecretBox/" + folder + "/.nomedia").exists());
        }
    }
}
