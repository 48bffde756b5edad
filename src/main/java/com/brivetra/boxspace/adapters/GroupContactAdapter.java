/*
 * Shows each Group as a row with its name and two icons, a group icon and a block icon. Both icons
 * are chosen by comparing the group's block type id with the AppGlobFile constants. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.brivetra.boxspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.Group;

import java.util.ArrayList;

public class GroupContactAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Group> mGroupList;
	private LayoutInflater mInflater;

	public GroupContactAdapter(Context mContext, ArrayList<Group> mGroupList) {
		this.mContext = mContext;
		this.mGroupList = mGroupList;
		mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return mGroupList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_contact_list_item, null);
			holder = new ViewHolder();
			holder.textviewName = (TextView) convertView.findViewById(R.id.textview_group_name);
			holder.imageviewBlock = (ImageView) convertView.findViewById(R.id.imageview_blockimage);
			holder.imageviewGroup = (ImageView) convertView.findViewById(R.id.imageview_group_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with "" turns a null group name into the text "null" instead of throwing.
		holder.textviewName.setText("" + mGroupList.get(position).getmGroupName());
		int blockTypeId = mGroupList.get(position).getmBlockTypeId();

		// The four checks are separate ifs against distinct constants, so at most one applies. A
		// block type that matches none of them leaves both images as they were, which on a
		// recycled row means the previous group's icons.
		if (blockTypeId == AppGlobFile.ALLOW) {
			holder.imageviewGroup.setImageResource(R.drawable.ic_group_answer_it);
			holder.imageviewBlock.setImageResource(R.drawable.ic_answerit);

		}
		if (blockTypeId == AppGlobFile.MUTE) {
			holder.imageviewGroup.setImageResource(R.drawable.ic_group_mute_it);
			holder.imageviewBlock.setImageResource(R.drawable.ic_muteit);
		}
		if (blockTypeId == AppGlobFile.AUTO_REPLAY_WITH_MESSAGE) {
			holder.imageviewGroup.setImageResource(R.drawable.ic_group_autoreply);
			holder.imageviewBlock.setImageResource(R.drawable.ic_autoreply_with_message);

		}
		if (blockTypeId == AppGlobFile.HUNG_UP) {
			holder.imageviewGroup.setImageResource(R.drawable.ic_group_hang_up);
			holder.imageviewBlock.setImageResource(R.drawable.ic_hang_up);

		}
		return convertView;
	}

	/**
	 * Holds the row's views so findViewById runs only when a row is inflated.
	 */
	public class ViewHolder {
		ImageView imageviewBlock, imageviewGroup;
		TextView textviewName;

	}
}
