/*
 * Lists audio albums by reusing or creating AlbumItemForAudios rows and filling each row from the
 * model at its position.
 */
package com.brivetra.xtreampic.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivetra.xtreampic.model.AlbumModel;

import java.util.ArrayList;

public class AlbumAdapterForAudios extends MBaseAdapter<AlbumModel>{
    /**
     * Kept so update can be given the context the adapter was built with.
     */
    private Context mContext;

    public AlbumAdapterForAudios(Context context, ArrayList<AlbumModel> data) {
        super(context, data);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new AlbumItemForAudios(context);
        }
        ((AlbumItemForAudios) convertView).update(models.get(position), mContext);
        return convertView;
    }
}
