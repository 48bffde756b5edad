/*
 * Shows each LanguageModel title in a custom_spinner_cell row of a RecyclerView, one row per list
 * entry.
 */
package com.brivetra.boxspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.applications_objects.LanguageModel;

import java.util.List;

public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.ViewHolder> {

    Context context;
    private LayoutInflater inflater;
    List<LanguageModel> data;

    public LanguagesAdapter(Context context, List<LanguageModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Created on the first call from the parent's context and reused after that.
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with false gives the row the parent's layout params without attaching
        // it, since RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.custom_spinner_cell, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.countrynametxt.setText(data.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView countrynametxt;


        public ViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder, so each bind only sets text.
            countrynametxt = (TextView) itemView.findViewById(R.id.countrynametxt);
        }
    }
}
