/*
 * Fills a list view with audio entries from a shared ArrayList of SecretFile, showing each entry's
 * name, its size with memory type, and its duration. The static AppGlobFile.IS_HIDE_AUDIO_EDITING
 * flag is read on each bind and on each tap, and it decides what a row does. When the flag is set,
 * the checkbox shows, and a tap on the row or the checkbox flips the entry's checked flag and
 * tells the CategoryAdaptersListner whether every entry is now checked. When the flag is clear, a
 * row tap passes the entry's stored file and a cache temp path to UtilsFun.cryptoDecryptionForPlay
 * as audio.
 */
package com.brivetra.boxspace.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.LocPictureLoader;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.SecretFile;
import com.brivetra.boxspace.interfaces.CategoryAdaptersListner;

import java.io.File;
import java.util.ArrayList;

public class HiddenSoundAdapter extends BaseAdapter {

    Context mContext;
    CategoryAdaptersListner adaptersListner;
    LayoutInflater mInflater;
    /**
     * Held by reference, so the checked flags set here are on the same objects the caller reads.
     */
    ArrayList<SecretFile> mAudiosFile;
    LocPictureLoader imageLoader;
    private static final String TAG = "HiddenSoundAdapter";
    public HiddenSoundAdapter(Context context, ArrayList<SecretFile> audiosFile,CategoryAdaptersListner adaptersListner)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mAudiosFile = audiosFile;
        imageLoader = new LocPictureLoader(mContext,
                R.drawable.ic_audio_list, false);
        this.adaptersListner = adaptersListner;
    }

    @Override
    public int getCount() {
        return mAudiosFile.size();
    }

    @Override
    public Object getItem(int position) {
        return mAudiosFile.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each entry's own id rather than its position.
        return mAudiosFile.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once and its child views are cached in the tag, and a recycled row
        // reuses them. Every field below must therefore be reset on each bind, or the row keeps
        // the previous entry's values.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hide_sound_list_item, null);
            holder = new ViewHolder();
            holder.imageThumb = (ImageView) convertView.findViewById(R.id.imageview_thumb);
            holder.checkThumb = (CheckBox) convertView.findViewById(R.id.checkbox_select);
            holder.textTitle = (TextView) convertView.findViewById(R.id.textview_title);
            holder.textDuration = (TextView) convertView.findViewById(R.id.textview_duration);
            holder.textSize = (TextView) convertView.findViewById(R.id.textview_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppLogs.e(TAG,"HiddenSoundAdapter");
        holder.textTitle.setText(mAudiosFile.get(position).getFilename() + "");
        holder.textSize.setText(mAudiosFile.get(position).getSize() + " " + mAudiosFile.get(position).getMemoryType());
        holder.textDuration.setText(mAudiosFile.get(position).getDuration() + "");

        // Editing mode comes from a static flag at bind time, so a mode switch shows on rows only
        // once the list is redrawn.
        if (AppGlobFile.IS_HIDE_AUDIO_EDITING) {
            holder.checkThumb.setVisibility(View.VISIBLE);

        } else {
            holder.checkThumb.setVisibility(View.GONE);

        }
        // Without this reset, a recycled row would show the previous entry's tick.
        if (mAudiosFile.get(position).isChecked()) {
            holder.checkThumb.setChecked(true);

        } else {
            holder.checkThumb.setChecked(false);
        }
        // holder is assigned in two branches, so it is not effectively final and the listeners
        // cannot capture it; this copy can be captured.
        final ViewHolder finalHolder = holder;

        //When Checkbox is Clicked
        finalHolder.checkThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model flag decides the new state. The click has already toggled the
                // CheckBox, and setChecked keeps the view equal to the model.
                if (mAudiosFile.get(position).isChecked()) {
                    finalHolder.checkThumb.setChecked(false);
                    mAudiosFile.get(position).setChecked(false);

                } else {
                    finalHolder.checkThumb.setChecked(true);
                    mAudiosFile.get(position).setChecked(true);

                }

                // Counts checked entries over the whole list on every tap. With 3 entries of which
                // 2 were checked, checking the third gives count 3, so the listener gets true;
                // unchecking any entry then gives 2 and false.
                int count = 0;
                for (int i = 0; i < mAudiosFile.size(); i++) {
                    if(mAudiosFile.get(i).isChecked())
                    {
                        count++;
                    }
                }

                if (count == mAudiosFile.size()) {
                    adaptersListner.CategoryItemClicked(mContext, position, true);
             }else
                {
                    adaptersListner.CategoryItemClicked(mContext, position, false);
                }
             }
        });


        // The temp name includes the current millis taken at bind time. Each bind gives a new temp
        // file, but taps between binds reuse the same one. It is in the app's private cache, which
        // the player reads through the FileProvider uri.
        final String privateAudioFilePath = mContext.getCacheDir() + "/Audios/" + System.currentTimeMillis() + "_" + mAudiosFile.get(position).getNewFilename();

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In editing mode a row tap does the same as a checkbox tap. The checkbox listener
                // does not read this flag, but the checkbox is GONE outside editing mode.
                if (AppGlobFile.IS_HIDE_AUDIO_EDITING) {
                    if (mAudiosFile.get(position).isChecked()) {
                        finalHolder.checkThumb.setChecked(false);
                        mAudiosFile.get(position).setChecked(false);

                    } else {
                        finalHolder.checkThumb.setChecked(true);
                        mAudiosFile.get(position).setChecked(true);

                    }

                    int count = 0;
                    for (int i = 0; i < mAudiosFile.size(); i++) {
                        if(mAudiosFile.get(i).isChecked())
                        {
                            count++;
                        }
                    }

                    if (count == mAudiosFile.size()) {
                        adaptersListner.CategoryItemClicked(mContext, position, true);
                    }else
                    {
                        adaptersListner.CategoryItemClicked(mContext, position, false);
                    }


                }
                else
                {
                    // Creates the cache Audios folder on demand. mkdirs returns false when the
                    // folder already exists, and that result is not read.
                    new File(privateAudioFilePath).getParentFile().mkdirs();
                    File tempFile = null;
                    try {
                        tempFile = new File(privateAudioFilePath);
                        Uri tempFileUri = UtilsFun.getUriForFile(mContext, tempFile);
                        AppLogs.e(TAG,"audio url :" + privateAudioFilePath);
                        UtilsFun.cryptoDecryptionForPlay(privateAudioFilePath,
                                AppGlobFile.SDCARD_PATH + "/SecretBox/Audios/" + mAudiosFile.get(position).getNewFilename(), mContext,
                                tempFileUri, "audio/*", true,mAudiosFile.get(position).getNewFilename(),AppGlobFile.AUDIO);

                    } catch (SecurityException e) {
                        // tempFile is assigned before the calls that can throw, so it is set
                        // when this runs.
                        AppLogs.e(TAG,"No permission to access " + tempFile.getAbsolutePath());

                    }
                }
            }
        });
        // The thumbnail is stored as a string and turned into a Bitmap. A null result or an empty
        // string falls back to ic_audio_list, and the image is set on every bind so a recycled row
        // drops its old picture.
        final Bitmap bitmap = UtilsFun.StringToBitMap(mAudiosFile.get(position).getThumbnail());
        if (bitmap != null && !mAudiosFile.get(position).getThumbnail().equals("")) {
            holder.imageThumb.setImageBitmap(bitmap);

        } else {
            holder.imageThumb.setImageResource(R.drawable.ic_audio_list);

        }
        return convertView;
    }

    public class ViewHolder {
        ImageView imageThumb;
        TextView textTitle;
        TextView textSize;
        TextView textDuration;
        CheckBox checkThumb;
    }
}
