/*
 * Feeds a spinner with one text row per entry, inflating a fresh custom_spinner_cell view on every
 * call instead of reusing convertView.
 */
package com.brivetra.boxspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.applications_objects.Languages;

import java.util.List;

public class SpinnerCustomAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	Context context;
	int imageResource;
	List<String> result;

	public SpinnerCustomAdapter(Context context, List<String> prgmNameList) {
		this.context=context;
		this.result=prgmNameList;
	}

	@Override
	public int getCount() {
		// The row count and getItem come from Languages.langsEN, while getView shows the entry of
		// result at the same position.
		return Languages.langsEN.length;
	}

	@Override
	public Object getItem(int i) {
		return Languages.langsEN[i];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View v, ViewGroup parent) {
		View row = View.inflate(context, R.layout.custom_spinner_cell, null);
		TextView txt = (TextView) row.findViewById(R.id.countrynametxt);
		// An exception from result.get, such as an index past its end, is printed and the row is
		// returned with no text set.
		try {
			txt.setText(result.get(pos));
		}catch (Exception e){e.printStackTrace();};

		return row;
	}
}
