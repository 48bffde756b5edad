/*
 * Inflates layout_photoitem and forwards every checkbox change to the listener, together with the
 * PhotoModel last bound by setImageDrawable. A tap anywhere on the cell toggles the box and so
 * goes through the same path. setImageDrawable must run before the first change, since the
 * callback passes the stored model.
 */
package com.brivetra.xtreampic.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivetra.xtreampic.R;
import com.brivetra.xtreampic.model.PhotoModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Grid cell of the selectors: the picture (or a video frame) with a checkbox. Tapping the cell
 * toggles the checkbox.
 */
public class PhotoItem extends FrameLayout implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    public interface onPhotoItemCheckedListener {
        void onCheckedChanged(PhotoModel photoModel, CompoundButton buttonView, boolean isChecked);
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    private ImageView ivPhoto;
    private CheckBox cbPhoto;
    private onPhotoItemCheckedListener listener;
    private PhotoModel photo;

    public PhotoItem(Context context, onPhotoItemCheckedListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.layout_photoitem, this, true);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo_lpsi);
        cbPhoto = (CheckBox) findViewById(R.id.cb_photo_lpsi);
        cbPhoto.setOnCheckedChangeListener(this);
        setOnClickListener(this);
    }

    public void setImageDrawable(PhotoModel photo) {
        this.photo = photo;
        Glide.with(getContext()).load("file:" + photo.getOriginalPath())
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_image).error(R.drawable.default_image))
                .into(ivPhoto);
        // Rebinding a recycled cell must not report a change.
        cbPhoto.setOnCheckedChangeListener(null);
        cbPhoto.setChecked(photo.isChecked());
        // The listener is re-attached so that later user taps are reported again.
        cbPhoto.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener may set the button back to false, as the photo selector does at its limit,
        // which re-enters here with isChecked false.
        listener.onCheckedChanged(photo, buttonView, isChecked);
    }

    @Override
    public void onClick(View v) {
        // toggle fires onCheckedChanged, so a tap on the cell reports exactly like a direct press
        // on the checkbox.
        cbPhoto.toggle();
    }
}
