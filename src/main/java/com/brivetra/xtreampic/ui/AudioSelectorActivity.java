package com.brivetra.xtreampic.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetra.xtreampic.model.AlbumModel;
import com.brivetra.xtreampic.model.PhotoModel;

import java.util.List;

/**
 * Audio picker. Nothing starts it; only its callbacks, used by AudioSelectorDomain, are defined.
 */
public class AudioSelectorActivity extends AppCompatActivity {

    public interface OnLocalReccentListener {
        void onPhotoLoaded(List<PhotoModel> audios);
    }

    public interface OnLocalAlbumListener {
        void onAlbumLoaded(List<AlbumModel> albums);
    }
}
