/*
 * Builds the cells of a square-celled photo grid. The constructor works out one cell size from the
 * total width it is given. getView then reuses a recycled PhotoItem or creates one carrying that
 * size and the shared checked listener, and binds the model at the position.
 */
package com.brivetra.xtreampic.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.brivetra.xtreampic.R;
import com.brivetra.xtreampic.model.PhotoModel;

import java.util.ArrayList;

/**
 * Three-column grid of PhotoItems with square cells.
 */
public class PhotoSelectorAdapter extends MBaseAdapter<PhotoModel> {
    /**
     * Column count; the constructor divides the width by it.
     */
    private int horizentalNum = 3;
    private AbsListView.LayoutParams itemLayoutParams;
    private PhotoItem.onPhotoItemCheckedListener listener;

    public PhotoSelectorAdapter(Context context, ArrayList<PhotoModel> models, int width,
                                PhotoItem.onPhotoItemCheckedListener listener) {
        super(context, models);
        this.listener = listener;
        int spacing = context.getResources().getDimensionPixelSize(
                R.dimen.sticky_item_horizontalSpacing);
        // Takes the two gaps between three columns off the width and splits the rest, dropping any
        // remainder; e.g. width 1080 and spacing 6 give (1080 - 12) / 3 = 356 pixels per side.
        int itemWidth = (width - (spacing * (horizentalNum - 1))) / horizentalNum;
        itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly created item gets the listener and layout params; a recycled one keeps
        // those and only has its image rebound below.
        if (convertView == null) {
            convertView = new PhotoItem(context, listener);
            convertView.setLayoutParams(itemLayoutParams);
        }
        ((PhotoItem) convertView).setImageDrawable(models.get(position));
        return convertView;
    }
}
