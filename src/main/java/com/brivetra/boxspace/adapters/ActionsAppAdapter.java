/*
 * Binds a list of Actions to rows of the item_list_app_actions layout. Each row shows the action's
 * name and an icon chosen by its id. Rows are recycled through a ViewHolder stored as the view's
 * tag, so getView resets the text colour and the icon on every bind, not only when the row is
 * first inflated.
 */
package com.brivetra.boxspace.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.applications_objects.Actions;

import java.util.ArrayList;

public class ActionsAppAdapter extends BaseAdapter {

	private ArrayList<Actions> actionsList;
	private LayoutInflater mInflater;
	private Context mContext;
	private static final String tag = "ActionsAppAdapter"; 
	

	public ActionsAppAdapter(ArrayList<Actions> actionsList, Context mContext) {

		this.actionsList = actionsList;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		
	}

	@Override
	public int getCount() {

		return actionsList.size();
	}

	@Override
	public Object getItem(int position) {

		return actionsList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * A recycled row still carries the previous row's colour and icon, so both are set on every
	 * call. Any exception while binding is logged and the view is still returned, possibly with
	 * stale content.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.item_list_app_actions, null);
			holder = new ViewHolder();
			
			holder.textActionName = (TextView) convertView
					.findViewById(R.id.txtview_action);

			holder.imageAction = (ImageView) convertView
					.findViewById(R.id.imgview_action);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// the first entry is shown greyed out
			if(position == 0) {
				
				holder.textActionName.setTextColor(mContext.getResources().getColor(R.color.settings_light_grey));
			}else{
				
				holder.textActionName.setTextColor(Color.BLACK);
			}
			holder.textActionName.setText(actionsList.get(position).getName());
			setActionIcon(holder.imageAction, actionsList.get(position).getId());
			
		} catch (Exception ex) {

			AppLogs.e(tag, "getView Error : " + ex.toString());
		}

		return convertView;
	}
	

	/**
	 * Based on ID setting up a particular action for icon
	 */
	private void setActionIcon(ImageView imageAction, int id) {
		
		// Maps ids 1, 2 and 3 to their dropdown icons. For any other id, for example 0, the
		// drawable is cleared so a recycled row does not keep another action's icon.
		switch(id) {
		
		case 1: 
			imageAction.setImageResource(R.drawable.ic_answerit_in_dropdown);
			break;
		case 2: 
			imageAction.setImageResource(R.drawable.ic_mute_it_in_dropdown);
			break;
		case 3: 
			imageAction.setImageResource(R.drawable.ic_hang_up_in_dropdown);
			break;
		default:
			imageAction.setImageDrawable(null);
			break;
		}
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated, not on
	 * every bind.
	 */
	public class ViewHolder {

		TextView textActionName;
		ImageView imageAction;
		

	}

}
