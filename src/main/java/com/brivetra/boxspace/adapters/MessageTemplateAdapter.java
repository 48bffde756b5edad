/*
 * Supplies Template rows to an Android list. Each row is inflated once from the layout chosen at
 * construction, and its TextView is cached in a ViewHolder stored as the view's tag. Later binds
 * only replace the text with the template at that position. The adapter reads the caller's list
 * directly rather than a copy, so the caller must notify the adapter after changing that list.
 */
package com.brivetra.boxspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.applications_objects.Template;

import java.util.ArrayList;

public class MessageTemplateAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<Template> mTemplateList;
	private LayoutInflater mInflater;
	private int rowTemplate ;

	public MessageTemplateAdapter(Context context, ArrayList<Template> mTemplateList){
		this.mContext = context;
		this.mTemplateList = mTemplateList;
		mInflater = LayoutInflater.from(mContext);
		// The two-argument form always uses message_template_list_item rows.
		this.rowTemplate = R.layout.message_template_list_item;
	}

	/**
	 * Passing the extra flag selects the template_list_item row layout instead of
	 * message_template_list_item.
	 */
	public MessageTemplateAdapter(Context context, ArrayList<Template> mTemplateList, boolean editMode){
		this.mContext = context;
		this.mTemplateList = mTemplateList;
		mInflater = LayoutInflater.from(mContext);
		this.rowTemplate = R.layout.template_list_item;
	}	

	@Override
	public int getCount() {
		return mTemplateList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTemplateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, so an item's id changes when earlier items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null; 

		if (convertView == null) 
		{ 
			convertView = mInflater.inflate(rowTemplate, null); 
			viewHolder = new ViewHolder(); 
			viewHolder.textTemplate = (TextView)convertView.findViewById(R.id.textview_template); 
			convertView.setTag(viewHolder); 
		} 
		else { 
			viewHolder = (ViewHolder)convertView.getTag(); 
		}

		// Concatenating with "" turns a null template text into the string "null" instead of
		// throwing.
		viewHolder.textTemplate.setText(""+mTemplateList.get(position).getText());

		return convertView;
	}

	public class ViewHolder { 
		TextView textTemplate;
	}
}
