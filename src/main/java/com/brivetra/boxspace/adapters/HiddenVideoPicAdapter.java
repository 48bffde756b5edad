/*
 * Binds video entries from a shared SecretFile list to rows that show title, size with memory
 * type, duration and a thumbnail loaded by Glide; the cloud icon is always hidden. When
 * AppGlobFile.IS_HIDE_VIDEO_EDITING is set, row and checkbox taps flip the entry's checked flag
 * and report to the CategoryAdaptersListener whether every entry is checked. Otherwise a row tap
 * passes the stored video and a temp path under SDCARD_PATH/SecretBox/.temp/Videos to
 * UtilsFun.cryptoDecryptionForPlay. Checked flags live on the SecretFile objects, so recycled rows
 * are rebuilt from them on each bind.
 */
package com.brivetra.boxspace.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.LocPictureLoader;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.SecretFile;
import com.brivetra.boxspace.interfaces.CategoryAdaptersListner;

import java.io.File;
import java.util.ArrayList;

public class HiddenVideoPicAdapter extends BaseAdapter {

    Context mContext;
    CategoryAdaptersListner adaptersListener;
    LayoutInflater mInflater;
    ArrayList<SecretFile> mVideosList;
    LocPictureLoader imageLoader;
    private static final String TAG = "HiddenVideoPicAdapter";

    public HiddenVideoPicAdapter(Context context, ArrayList<SecretFile> videosList,CategoryAdaptersListner adaptersListener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mVideosList = videosList;
        imageLoader = new LocPictureLoader(mContext,
                R.drawable.default_video2, true);
        this.adaptersListener = adaptersListener;
    }

    @Override
    public int getCount() {
        return mVideosList.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each entry's id, not its position.
        return mVideosList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches child views only for a new row. A recycled row keeps its old values
        // until the resets below run.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hidden_video_pic_list_item, null);
            holder = new ViewHolder();
            holder.imageThumb = (ImageView) convertView.findViewById(R.id.imageview_thumb);
            holder.checkThumb = (CheckBox) convertView.findViewById(R.id.checkbox_select);
            holder.textTitle = (TextView) convertView.findViewById(R.id.textview_title);
            holder.textDuration = (TextView) convertView.findViewById(R.id.textview_duration);
            holder.textSize = (TextView) convertView.findViewById(R.id.textview_size);
            holder.imageCloud = (ImageView) convertView.findViewById(R.id.imageview_cloud);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textTitle.setText(mVideosList.get(position).getFilename() + "");
        holder.textSize.setText(mVideosList.get(position).getSize() + " " + mVideosList.get(position).getMemoryType());
        holder.textDuration.setText(mVideosList.get(position).getDuration() + "");

        // Copies the model flag into the checkbox so a recycled row does not keep another entry's
        // tick.
        if (mVideosList.get(position).isChecked()) {
            holder.checkThumb.setChecked(true);
        } else {
            holder.checkThumb.setChecked(false);
        }
        // The listeners need an effectively final reference, and holder is assigned in two
        // branches.
        final ViewHolder finalHolder = holder;
        // Hidden on every bind, so no row ever shows the cloud icon.
        holder.imageCloud.setVisibility(View.GONE);

        finalHolder.checkThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model flag picks the new state. The view already toggled on click, and
                // setChecked keeps it in step with the model.
                if (mVideosList.get(position).isChecked()) {
                    mVideosList.get(position).setChecked(false);
                    finalHolder.checkThumb.setChecked(false);
                } else {
                    mVideosList.get(position).setChecked(true);
                    finalHolder.checkThumb.setChecked(true);
                }

                // Full scan on each tap. With 4 entries, 3 checked before and this one newly
                // checked, count is 4 and the listener gets true; any fewer gives false.
                int count = 0;
                for (int i = 0; i < mVideosList.size(); i++) {
                    if(mVideosList.get(i).isChecked())
                    {
                        count++;
                    }
                }

                if (count == mVideosList.size()) {
                    adaptersListener.CategoryItemClicked(mContext, position, true);
                }else
                {
                    adaptersListener.CategoryItemClicked(mContext, position, false);
                }
            }
        });

        // Set on each bind from the static flag, since a recycled row may come from the other
        // mode.
        if (AppGlobFile.IS_HIDE_VIDEO_EDITING) {
            holder.checkThumb.setVisibility(View.VISIBLE);
        } else {
            holder.checkThumb.setVisibility(View.GONE);
        }

        // The temp name is only the stored filename, so every tap on the same entry targets the
        // same path under .temp/Videos.
        final String privateVideoFilePath = AppGlobFile.SDCARD_PATH + "/SecretBox/.temp/Videos/" + mVideosList.get(position).getNewFilename();

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogs.e(TAG,"video onClick :");
                if (AppGlobFile.IS_HIDE_VIDEO_EDITING) {
                    AppLogs.e(TAG,"video IS_HIDE_VIDEO_EDITING :");
                    // Here the checkbox's view state decides the toggle, not the model. The two
                    // agree because each bind copies the model into the checkbox and every toggle
                    // sets both.
                    if (finalHolder.checkThumb.isChecked()) {
                        mVideosList.get(position).setChecked(false);
                        finalHolder.checkThumb.setChecked(false);
                    } else {
                        mVideosList.get(position).setChecked(true);
                        finalHolder.checkThumb.setChecked(true);
                    }
                    int count = 0;
                    for (int i = 0; i < mVideosList.size(); i++) {
                        if(mVideosList.get(i).isChecked())
                        {
                            count++;
                        }
                    }

                    if (count == mVideosList.size()) {
                        adaptersListener.CategoryItemClicked(mContext, position, true);
                    }else
                    {
                        adaptersListener.CategoryItemClicked(mContext, position, false);
                    }



                } else {


                    // Runs on every play tap, before the temp File and its uri are built, with the
                    // same folder segment used in privateVideoFilePath.
                    UtilsFun.createDirectories("/SecretBox/.temp/Videos");
                    try {
                        final File tempFile = new File(privateVideoFilePath);
                        Uri tempFileUri = UtilsFun.getUriForFile(mContext, tempFile);
                        AppLogs.e(TAG,"video url :"+privateVideoFilePath);
                        UtilsFun.cryptoDecryptionForPlay(privateVideoFilePath,
                                AppGlobFile.SDCARD_PATH + "/SecretBox/Videos/" + mVideosList.get(position).getNewFilename(), mContext,
                                tempFileUri, "video/*", true,mVideosList.get(position).getNewFilename(),AppGlobFile.VIDEO);
                    } catch (SecurityException e) {
                        AppLogs.e(TAG,"No permission to access " + e.toString());
                    }
                }
            }
        });

        // The thumbnail path is loaded as a file: uri, and default_video2 shows while loading and
        // on failure. Glide replaces any request still pending on a reused ImageView, so a
        // recycled row does not end up with the old thumbnail.
        Glide.with(mContext)
                .load("file:"+mVideosList.get(position).getThumbnail())
                .apply(new RequestOptions().placeholder(R.drawable.default_video2).error(R.drawable.default_video2))
                .into(holder.imageThumb);
        return convertView;
    }

    public class ViewHolder {
        ImageView imageThumb ;
        TextView textTitle ;
        TextView textSize ;
        TextView textDuration;
        CheckBox checkThumb;
        ImageView imageCloud;
    }
}
