package com.brivetra.boxspace;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class HiddenFileTest {
    private Context context;
    private byte[] photo;
    private File plain;
    private File hidden;

    @Before
    public void hidePhoto() throws Exception {
        context = RuntimeEnvironment.getApplication();
        plain = new File(AppGlobFile.SDCARD_PATH + "/Pictures/IMG_1.jpg");
        hidden = new File(AppGlobFile.SDCARD_PATH + "/SecretBox/Images/SBE_IMG_1.jpg");
        plain.getParentFile().mkdirs();
        hidden.getParentFile().mkdirs();
        photo = new byte[50_000];
        new Random(7).nextBytes(photo);
        Files.write(plain.toPath(), photo);
        // As the Pictures screen hides a photo.
        UtilsFun.cryptoEncryption(plain.getPath(), hidden.getPath(), context);
    }

    @Test
    public void hiddenFileIsEncryptedAndComesBackWholeAfterRestart() throws Exception {
        assertFalse(plain.exists());
        byte[] stored = Files.readAllBytes(hidden.toPath());
        assertTrue(stored.length > 0);
        // No stretch of the photo is left readable in the hidden file.
        assertFalse(new String(stored, ISO_8859_1).contains(new String(photo, 0, 64, ISO_8859_1)));

        // Restore: UtilsFun builds a new SharedPrefsBackedKeyChain and Crypto from the app's keys,
        // as after a restart.
        UtilsFun.cryptoDecryption(plain.getPath(), hidden.getPath(), context);
        assertArrayEquals(photo, Files.readAllBytes(plain.toPath()));
        assertFalse(hidden.exists());
    }

    @Test
    public void damagedHiddenFileIsNotDestroyedByDecryption() throws Exception {
        byte[] damaged = Files.readAllBytes(hidden.toPath());
        damaged[damaged.length / 2] ^= 1;
        Files.write(hidden.toPath(), damaged);

        // Browsing decrypts into .temp and keeps the hidden file.
        new File(AppGlobFile.SDCARD_PATH + "/SecretBox/.temp/Images").mkdirs();
        UtilsFun.decryptFileFromGivenDirectory(hidden.getParent(), "/SecretBox/.temp/Images", 1, context);
        assertArrayEquals(damaged, Files.readAllBytes(hidden.toPath()));

        // Restoring moves its bytes, as they are, to the public folder.
        UtilsFun.cryptoDecryption(plain.getPath(), hidden.getPath(), context);
        assertArrayEquals(damaged, Files.readAllBytes(plain.toPath()));
    }
}
