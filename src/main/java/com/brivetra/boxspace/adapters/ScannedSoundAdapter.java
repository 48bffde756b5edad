/*
 * Lists scanned audio files as rows with a thumbnail, title, size with memory type, duration and a
 * selection checkbox. Tapping either the checkbox or the row flips isChecked on the SecretFile at
 * that position. Each flip recounts every checked file and writes the count into the static
 * ScannedSoundActivity.tv label, so that view must be set before any tap. Thumbnails come from
 * LocPictureLoader with ic_audio_list as its placeholder, and each loaded bitmap is also stored on
 * the file as a string.
 */
package com.brivetra.boxspace.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.activities.ScannedSoundActivity;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.LocPictureLoader;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.SecretFile;

import java.util.ArrayList;

public class ScannedSoundAdapter extends BaseAdapter{

	private static final String TAG = "ScannedSoundAdapter";
	Context mContext;
	LayoutInflater mInflater ;
	ArrayList<SecretFile> mAudiosList;
	LocPictureLoader imageLoader;

	public ScannedSoundAdapter(Context mContext,
			ArrayList<SecretFile> audiosList) {
		super();
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mAudiosList = audiosList;
		this.imageLoader = new LocPictureLoader(mContext, R.drawable.ic_audio_list, false);
		
	}

	@Override
	public int getCount() {
		return mAudiosList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAudiosList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the files' own ids rather than positions.
		return mAudiosList.get(position).getId();
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder; 

		if (convertView == null) 
		{ 
			convertView = mInflater.inflate(R.layout.hide_sound_list_item, null); 
			holder = new ViewHolder(); 
			holder.imageThumb = (ImageView)convertView.findViewById(R.id.imageview_thumb); 
			holder.checkThumb = (CheckBox)convertView.findViewById(R.id.checkbox_select);
			holder.textTitle = (TextView)convertView.findViewById(R.id.textview_title);
			holder.textDuration = (TextView)convertView.findViewById(R.id.textview_duration);
			holder.textSize = (TextView)convertView.findViewById(R.id.textview_size);
			convertView.setTag(holder); 
		} 
		else { 
			holder = (ViewHolder)convertView.getTag(); 
		}

		

		AppLogs.e(TAG, "ScannedSoundAdapter");

		holder.textTitle.setText(""+mAudiosList.get(position).getFilename());
		// The size is followed by a space and the file's memory type.
		holder.textSize.setText(mAudiosList.get(position).getSize()+" "+mAudiosList.get(position).getMemoryType());
		holder.textDuration.setText(""+mAudiosList.get(position).getDuration());

		// The checkbox is reset from the model on every bind because a recycled row still shows
		// the previous file's state.
		if(mAudiosList.get(position).isChecked()){
			holder.checkThumb.setChecked(true);
		}else {
			holder.checkThumb.setChecked(false);
		}


		// Any failure while loading or converting the thumbnail is swallowed, so the row still
		// shows its text fields.
		try {
			Bitmap bmp = imageLoader.load(mAudiosList.get(position).getFullUrl(), holder.imageThumb);
			mAudiosList.get(position).setThumbnail(UtilsFun.BitMapToString(bmp));
		} catch (Exception e) {
		}
		
		// Listeners are replaced on every bind, so on a recycled row they act on the current
		// position and holder.
		holder.checkThumb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The CheckBox has already toggled itself when onClick runs; setting it from the
				// flipped model flag keeps the view and the SecretFile in step.
				if(mAudiosList.get(position).isChecked()){
					holder.checkThumb.setChecked(false);
					mAudiosList.get(position).setChecked(false);
				}else {
					holder.checkThumb.setChecked(true);
					mAudiosList.get(position).setChecked(true);
				}
				getSelectedAudio();
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A tap elsewhere on the row runs the same toggle, so both targets behave alike.
				if(mAudiosList.get(position).isChecked()){
					holder.checkThumb.setChecked(false);
					mAudiosList.get(position).setChecked(false);
				}else {
					holder.checkThumb.setChecked(true);
					mAudiosList.get(position).setChecked(true);
				}

				getSelectedAudio();
			}
		});

		return convertView;
	}

	/*
	 * Updates the hide button label with the number of selected audio files
	 * */
	private void getSelectedAudio() {

		// Example: with three of five files checked the label reads the hide string followed by "
		// (3)". With none checked, or an empty or null list, it shows the hide string alone.
		int selected = 0;

		if(mAudiosList != null && mAudiosList.size()>0){

			for (int i = 0; i < mAudiosList.size(); i++) {

				if(mAudiosList.get(i).isChecked()){
					selected++;
				}
			}

			if(selected > 0){
				ScannedSoundActivity.tv.setText(mContext.getResources().getString(R.string.hide)+" ("+selected +")");
			}else{
				ScannedSoundActivity.tv.setText(mContext.getResources().getString(R.string.hide));
			}
		}else{
			ScannedSoundActivity.tv.setText(mContext.getResources().getString(R.string.hide));
		}
	}


	public class ViewHolder { 
		ImageView imageThumb;
		CheckBox checkThumb;
		TextView textTitle;
		TextView textSize;
		TextView textDuration;

	}
}
