/*
 * onCreate reads the pick limit, sets up the photo grid and a hidden album grid, then asks
 * PhotoSelectorDomain for the recent files and the album list. The results arrive through
 * reccentListener and albumListener. The selected list is the state shared across albums: each
 * loaded batch is re-marked from it, checkbox changes add to or remove from it, and Done returns
 * it. Subclasses change the title, result key, album adapter and load calls through the protected
 * hooks.
 */
package com.brivetra.xtreampic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetra.xtreampic.R;
import com.brivetra.xtreampic.domain.PhotoSelectorDomain;
import com.brivetra.xtreampic.model.AlbumModel;
import com.brivetra.xtreampic.model.PhotoModel;
import com.brivetra.xtreampic.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "key_max" photos from the recent list or from one album. Done returns RESULT_OK
 * with the picked models as the Serializable "photos" extra; back returns no intent.
 * VideoSelectorActivity reuses this screen for videos.
 */
public class PhotoSelectorActivity extends AppCompatActivity implements
        PhotoItem.onPhotoItemCheckedListener, AdapterView.OnItemClickListener, View.OnClickListener {

    public interface OnLocalReccentListener {
        void onPhotoLoaded(List<PhotoModel> photos);
    }

    public interface OnLocalAlbumListener {
        void onAlbumLoaded(List<AlbumModel> albums);
    }

    private int maxImage;
    private GridView gvPhotos;
    private GridView gvAlbums;
    private TextView tvAlbum;
    private Button btnDone;
    private PhotoSelectorAdapter photoAdapter;
    private MBaseAdapter<AlbumModel> albumAdapter;
    private ArrayList<AlbumModel> albums = new ArrayList<AlbumModel>();
    private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();

    protected OnLocalReccentListener reccentListener = new OnLocalReccentListener() {
        @Override
        public void onPhotoLoaded(List<PhotoModel> photos) {
            // Loaded models are new objects, but equality by path lets contains find earlier
            // picks: a photo chosen in an album shows ticked again in the recent list.
            for (PhotoModel photo : photos) {
                photo.setChecked(selected.contains(photo));
            }
            photoAdapter.update(photos);
            // Scrolls back to the top for each new batch.
            gvPhotos.setSelection(0);
        }
    };

    protected OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {
        @Override
        public void onAlbumLoaded(List<AlbumModel> result) {
            // The first entry stands for the recent list and is the one open at start.
            int total = 0;
            for (AlbumModel album : result) {
                // The recent entry's count is the sum over all albums, e.g. 12 + 30 gives 42. Its
                // cover is the first album's cover, or "" when there are no albums.
                total += album.getCount();
            }
            AlbumModel recent = new AlbumModel(getString(R.string.recent), total,
                    result.isEmpty() ? "" : result.get(0).getRecent());
            recent.setCheck(true);
            albums.clear();
            albums.add(recent);
            albums.addAll(result);
            albumAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        setTitle(getTitleRes());
        maxImage = getIntent().getIntExtra("key_max", 100);

        tvAlbum = (TextView) findViewById(R.id.tv_album_ar);
        btnDone = (Button) findViewById(R.id.btn_done_ar);
        gvPhotos = (GridView) findViewById(R.id.gv_photos_ar);
        gvAlbums = (GridView) findViewById(R.id.gv_albums_ar);

        int width = CommonUtils.getWidthPixels(this);
        photoAdapter = new PhotoSelectorAdapter(this, new ArrayList<PhotoModel>(), width, this);
        gvPhotos.setAdapter(photoAdapter);
        albumAdapter = newAlbumAdapter(albums, width);
        gvAlbums.setAdapter(albumAdapter);
        gvAlbums.setOnItemClickListener(this);
        tvAlbum.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        // This runs before anything is picked, so Done starts disabled with a count of 0.
        updateDoneButton();

        loadRecent();
        loadAlbums();
    }

    protected int getTitleRes() {
        return R.string.select_photos;
    }

    protected String getResultKey() {
        return "photos";
    }

    protected MBaseAdapter<AlbumModel> newAlbumAdapter(ArrayList<AlbumModel> data, int width) {
        AlbumAdapter adapter = new AlbumAdapter(this, data);
        adapter.setItemWidth(width);
        return adapter;
    }

    protected void loadRecent() {
        new PhotoSelectorDomain(this).getReccent(reccentListener);
    }

    protected void loadAlbums() {
        new PhotoSelectorDomain(this).updateAlbum(albumListener);
    }

    protected void loadAlbum(String name) {
        new PhotoSelectorDomain(this).getAlbum(name, reccentListener);
    }

    @Override
    public void onClick(View v) {
        if (v == tvAlbum) {
            gvAlbums.setVisibility(gvAlbums.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v == btnDone) {
            Intent data = new Intent();
            // selected is an ArrayList of Serializable models, so it goes in whole as a
            // Serializable extra under getResultKey().
            data.putExtra(getResultKey(), selected);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only one album is highlighted at a time, so every mark is cleared before the tapped one
        // is set.
        for (AlbumModel album : albums) {
            album.setCheck(false);
        }
        AlbumModel album = albums.get(position);
        album.setCheck(true);
        albumAdapter.notifyDataSetChanged();
        tvAlbum.setText(album.getName());
        gvAlbums.setVisibility(View.GONE);
        // Position 0 is the recent entry added in albumListener, which has no album of its own to
        // query by name.
        if (position == 0) {
            loadRecent();
        } else {
            loadAlbum(album.getName());
        }
    }

    @Override
    public void onCheckedChanged(PhotoModel photoModel, CompoundButton buttonView, boolean isChecked) {
        // A tick at the limit is refused: with key_max 3 and three picked, a fourth tick shows the
        // toast and is undone.
        if (isChecked && selected.size() >= maxImage) {
            Toast.makeText(this, getString(R.string.max_selection, maxImage), Toast.LENGTH_SHORT).show();
            // Calls back here with false, which leaves the model unchecked.
            buttonView.setChecked(false);
            return;
        }
        photoModel.setChecked(isChecked);
        if (isChecked) {
            selected.add(photoModel);
        } else {
            // remove uses equals, so it drops the stored copy even when photoModel is a reloaded
            // object for the same path.
            selected.remove(photoModel);
        }
        updateDoneButton();
    }

    private void updateDoneButton() {
        btnDone.setText(getString(R.string.done) + " (" + selected.size() + ")");
        // Done is enabled only with at least one pick, so it can't return an empty list.
        btnDone.setEnabled(!selected.isEmpty());
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open album grid; only the next one leaves, without a
        // result intent.
        if (gvAlbums.getVisibility() == View.VISIBLE) {
            gvAlbums.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
