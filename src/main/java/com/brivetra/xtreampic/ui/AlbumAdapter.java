/*
 * Fills a grid of album tiles, two per row, sizing each tile as a square from the available width.
 * The long constructor computes that size first. getView then reuses or creates an AlbumItem,
 * applies the size only when it creates the view, and fills it from the base adapter's model list.
 */
package com.brivetra.xtreampic.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.brivetra.xtreampic.R;
import com.brivetra.xtreampic.model.AlbumModel;

import java.util.ArrayList;

public class AlbumAdapter extends MBaseAdapter<AlbumModel> {
    /**
     * Number of columns. It is used only in the width split below.
     */
    private int horizentalNum = 2;
    private int itemWidth;
    private AbsListView.LayoutParams itemLayoutParams;
    private PhotoItem.onPhotoItemCheckedListener listener;
    private PhotoItem.onItemClickListener mCallback;
    private View.OnClickListener cameraListener;

    public AlbumAdapter(Context context, ArrayList<AlbumModel> data) {
        super(context, data);
    }

    public AlbumAdapter(Context context, ArrayList<AlbumModel> data, int width, PhotoItem.onPhotoItemCheckedListener l, com.brivetra.xtreampic.ui.PhotoItem.onItemClickListener c,
                        View.OnClickListener listener) {
        this(context, data);
        setItemWidth(width);
        this.listener = l;
        this.mCallback = c;
        this.cameraListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new AlbumItem(context);
            // Size is set only on new views. Recycled rows keep the params they were built with,
            // so a later setItemWidth affects only rows created afterwards. With the short
            // constructor, itemLayoutParams stays null until setItemWidth is called.
            convertView.setLayoutParams(itemLayoutParams);
        }
        ((AlbumItem) convertView).update(models.get(position));
        return convertView;
    }

    public void setItemWidth(int width) {
        int spacing = context.getResources().getDimensionPixelSize(
                R.dimen.sticky_item_horizontalSpacing);
        // The column gaps are taken from the total before it is divided. For example, width 1080
        // with spacing 8 gives (1080 - 8) / 2 = 536, so tiles are 536 by 536 pixels.
        itemWidth = (width - (spacing * (horizentalNum - 1))) / horizentalNum;
        itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
    }
}
