/*
 * Builds one row of the audio album list from a shared album layout, showing a thumbnail, the
 * album name and a count. update is the single entry point an adapter calls. It runs the image,
 * name and count setters in turn on each bind, so every field is overwritten when a recycled row
 * is reused.
 */
package com.brivetra.xtreampic.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetra.xtreampic.R;
import com.brivetra.xtreampic.model.AlbumModel;

public class AlbumItemForAudios extends LinearLayout {
    private ImageView ivAlbum;
    private ImageView ivIndex;
    private TextView tvName;
    private TextView tvCount;

    public AlbumItemForAudios(Context context) {
        this(context, null);
    }

    public AlbumItemForAudios(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so the findViewById lookups below must come after
        // the inflate or they return null.
        LayoutInflater.from(context).inflate(R.layout.layout_album_item, this, true);
        ivAlbum = (ImageView) findViewById(R.id.img_album_la);
        tvName = (TextView) findViewById(R.id.text_name_la);
        tvCount = (TextView) findViewById(R.id.text_count_la);
    }

    public AlbumItemForAudios(Context context, AttributeSet attrs, int defStyle) {
        // The style argument is ignored; construction goes through the two-argument form.
        this(context, attrs);
    }

    public void setAlbumImage(String path, Context context){

        // Null comes back when no frame can be taken, and setting
        // null clears any image left over from a recycled row.
        Bitmap bMap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        ivAlbum.setImageBitmap(bMap);
    }

    /**
     * The thumbnail path comes from the model's getRecent value.
     */
    public void update(AlbumModel item, Context context) {
        setAlbumImage(item.getRecent(), context);
        setName(item.getName());
        setCount(item.getCount());
        isCheck(item.isCheck());
    }

    public void setName(CharSequence name) {
        tvName.setText(name);
    }

    public void setCount(int count) {
        // Count plus a fixed suffix, for example 3 shows "3 Audios".
        tvCount.setText(count+" Audios");
    }

    public void isCheck(boolean isCheck) {

    }
}
