/*
 * Fills a two-column grid of video album tiles. The long constructor first derives a square tile
 * size from the given width. getView then reuses or creates an AlbumItemForVideo, sizes only newly
 * created tiles, and updates each tile from the base adapter's list along with the stored context.
 */
package com.brivetra.xtreampic.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.brivetra.xtreampic.R;
import com.brivetra.xtreampic.model.AlbumModel;

import java.util.ArrayList;

public class AlbumAdapterForVideo extends MBaseAdapter<AlbumModel>{
    private int horizentalNum = 2;
    private int itemWidth;
    private AbsListView.LayoutParams itemLayoutParams;
    private PhotoItem.onPhotoItemCheckedListener listener;
    private PhotoItem.onItemClickListener mCallback;
    private View.OnClickListener cameraListener;
    /**
     * The same context passed to the base adapter, stored here so it can be handed to each tile's
     * update.
     */
    private Context mContext;

    public AlbumAdapterForVideo(Context context, ArrayList<AlbumModel> data) {
        super(context, data);
        this.mContext = context;
    }

    public AlbumAdapterForVideo(Context context, ArrayList<AlbumModel> data, int width, PhotoItem.onPhotoItemCheckedListener l, com.brivetra.xtreampic.ui.PhotoItem.onItemClickListener c,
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
            convertView = new AlbumItemForVideo(context);
            // Layout params apply only when a tile is first created; rows reused through
            // convertView keep their earlier size. With the short constructor, no size has been
            // computed yet.
            convertView.setLayoutParams(itemLayoutParams);
        }
        ((AlbumItemForVideo) convertView).update(models.get(position), mContext);
        return convertView;
    }

    public void setItemWidth(int width) {
        int spacing = context.getResources().getDimensionPixelSize(
                R.dimen.sticky_item_horizontalSpacing);
        // Two columns share one gap. For example, width 720 and spacing 10 gives (720 - 10) / 2 =
        // 355 pixels per side.
        itemWidth = (width - (spacing * (horizentalNum - 1))) / horizentalNum;
        itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
    }
}
