/*
 * Feeds a grid of picture entries. Each cell shows the entry's id as text and an image that Glide
 * loads from SDCARD_PATH/SecretBox/.temp/Images under the entry's stored filename. setItemHeight
 * builds one shared RelativeLayout.LayoutParams with the cell height, getView applies it to every
 * image view, and Glide is asked for a centre-cropped square of that side.
 * AppGlobFile.IS_HIDE_IMAGE_EDITING shows the uncheck marker, and an entry's checked flag shows
 * the selection overlay.
 */
package com.brivetra.boxspace.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.SecretFile;

import java.util.ArrayList;

public class HidenPicturesAdapter extends BaseAdapter {

	private ArrayList<SecretFile> mGridImageList;
	private LayoutInflater mInflater;
	private int mItemHeight = 0;
	private int mNumColumns = 0;
	private Context mContext;
	private RelativeLayout.LayoutParams mImageViewLayoutParams;
	private static final String TAG = "HidenPicturesAdapter";

	public HidenPicturesAdapter(Context mContext, ArrayList<SecretFile> mGridImageList, int numColumns, int itemHeight) {

		this.mContext = mContext;
		this.mGridImageList = mGridImageList;
		this.mInflater = LayoutInflater.from(mContext);
		AppLogs.e(TAG,"HidenPicturesAdapter constructor");
		this.mImageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		setNumColumns(numColumns);
		// mItemHeight starts at 0, so passing 0 makes setItemHeight return early, and images keep
		// the MATCH_PARENT height from the params built above.
		setItemHeight(itemHeight);

	}

	@Override
	public int getCount() {
		return mGridImageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGridImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, unlike the entries' own ids shown in the text view.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_hideen_pictures_item, null);
			holder = new ViewHolder();
			holder.textviewId = (TextView) convertView.findViewById(R.id.textview_id);
			holder.imageviewImage = (ImageView) convertView.findViewById(R.id.imageview_image);
			holder.relativeLayoutSelect = (RelativeLayout) convertView.findViewById(R.id.relative_selectimage);
			holder.imageviewUncheck = (ImageView) convertView.findViewById(R.id.imgview_uncheck);
			holder.imageCloud = (ImageView) convertView.findViewById(R.id.imageview_cloud);
			holder.imageviewImage.setLayoutParams(mImageViewLayoutParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is printed, and the cell is still returned.
		try {
			holder.textviewId.setText(mGridImageList.get(position).getId() + "");

			// A recycled cell may hold params from an older height, so the current shared params
			// are reapplied only when the heights differ. After setItemHeight(300), a cell last
			// bound at 200 gets the 300-high params on its next bind.
			if (holder.imageviewImage.getLayoutParams().height != mItemHeight) {
				holder.imageviewImage.setLayoutParams(mImageViewLayoutParams);
			}

			if (AppGlobFile.IS_HIDE_IMAGE_EDITING) {
				holder.imageviewUncheck.setVisibility(View.VISIBLE);
			} else {
				holder.imageviewUncheck.setVisibility(View.GONE);
			}

			holder.imageCloud.setVisibility(View.GONE);
			final String imagePath = AppGlobFile.SDCARD_PATH + "/SecretBox/Images/" + mGridImageList.get(position).getNewFilename();
			final String privateImageFilePath = AppGlobFile.SDCARD_PATH + "/SecretBox/.temp/Images/" + mGridImageList.get(position).getNewFilename();
			// The overlay is reset from the model on each bind, so a recycled cell does not show
			// another entry's selection.
			if (mGridImageList.get(position).isChecked()) {
				holder.relativeLayoutSelect.setVisibility(View.VISIBLE);
			} else {
				holder.relativeLayoutSelect.setVisibility(View.INVISIBLE);
			}

			try {
				// override(mItemHeight, mItemHeight) asks for a square decode, for example 240 by
				// 240 for a 240-pixel cell.
				Glide.with(mContext).load("file:"+privateImageFilePath)
						.apply(new RequestOptions().override(mItemHeight, mItemHeight).centerCrop().placeholder(R.drawable.default_image).error(R.drawable.default_image))
						.into(holder.imageviewImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Equal heights keep the existing params object. A new height builds a new object instead of
	 * editing the old one, and getView's height comparison then picks it up.
	 */
	public void setItemHeight(int height) {
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		mImageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);
	}

	/**
	 * Only stored and returned; getView's sizing depends on mItemHeight alone.
	 */
	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
	}

	public int getNumColumns() {
		return mNumColumns;
	}

	public class ViewHolder {
		TextView textviewId;
		ImageView imageCloud;
		ImageView imageviewImage;
		RelativeLayout relativeLayoutSelect;
		ImageView imageviewUncheck;
	}
}
