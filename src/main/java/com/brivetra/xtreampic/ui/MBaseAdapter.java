/*
 * Keeps the context and the list it was given, and mutates that list in place. update clears and
 * refills it, then notifies the view; item ids are simply positions.
 */
package com.brivetra.xtreampic.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a model list; subclasses only build the views.
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected ArrayList<T> models;

    public MBaseAdapter(Context context, ArrayList<T> models) {
        this.context = context;
        this.models = models;
    }

    /** Replaces the shown items. */
    public void update(List<T> data) {
        // data must not be this same list, because clearing first would leave nothing to copy
        // back.
        models.clear();
        models.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public T getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
