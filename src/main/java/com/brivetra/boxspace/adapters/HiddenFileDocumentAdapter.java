/*
 * Lists hidden documents, each with an icon picked from its file extension, its name, its size and
 * a selection checkbox. The checkbox is visible only while the global
 * AppGlobFile.IS_HIDE_DOCUMENT_EDITING flag is set. In editing mode, tapping the checkbox or the
 * row toggles the item's checked flag, recounts all items and tells the CategoryAdaptersListner
 * whether every item is now checked. Outside editing mode, tapping a row hands a temporary cache
 * path, its uri and the stored file's path under SecretBox/Documents to
 * UtilsFun.cryptoDecryptionForPlay.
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

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.SecretDocument;
import com.brivetra.boxspace.applications_objects.SecretFile;
import com.brivetra.boxspace.interfaces.CategoryAdaptersListner;

import java.io.File;
import java.util.ArrayList;

public class HiddenFileDocumentAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	ArrayList<SecretFile> mDocumentsList = null;
	private static final String TAG = "HiddenFileDocumentAdapter";
	CategoryAdaptersListner	adaptersListener;
	public HiddenFileDocumentAdapter(Context mContext,ArrayList<SecretFile> mDocumentsList,CategoryAdaptersListner adaptersListener) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mDocumentsList = mDocumentsList;
		this.adaptersListener = adaptersListener;
	}

	@Override
	public int getCount() {
		return mDocumentsList.size();
	}

	@Override
	public Object getItem(int position) {

		return mDocumentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the document's own id instead of its position.
		return mDocumentsList.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.file_document_list_item,null);
			holder = new ViewHolder();
			
			holder.imageThumb = (ImageView) convertView.findViewById(R.id.imageview_thumb);
			holder.checkThumb =  (CheckBox) convertView.findViewById(R.id.checkbox_select);
			/**
			 * Title
			 */
			holder.textTitle = (TextView) convertView.findViewById(R.id.textview_title);
			holder.textSize = (TextView) convertView.findViewById(R.id.textview_size);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textTitle.setText("" + mDocumentsList.get(position).getFilename());
		// Size and unit are stored separately; for example, size 12 with memory type "KB" is shown
		// as "12 KB".
		holder.textSize.setText(mDocumentsList.get(position).getSize()+" "+mDocumentsList.get(position).getMemoryType());
		/**
		 * Based on  Edit mode show check box
		 */
		if(AppGlobFile.IS_HIDE_DOCUMENT_EDITING){
			// INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not
			// shift between modes.
			holder.checkThumb.setVisibility(View.VISIBLE);
		}else {
			holder.checkThumb.setVisibility(View.INVISIBLE);
		}
		// The checked state is read from the model on each bind so that a recycled row does not
		// show another document's selection.
		if(mDocumentsList.get(position).isChecked()){
			holder.checkThumb.setChecked(true);
		}else{
			holder.checkThumb.setChecked(false);
		}
		// The temp path is built at bind time with a millisecond prefix, so each bind yields a new
		// name such as "<millis>_<newFilename>". The click handler uses the one captured here. It is
		// in the app's private cache, which the viewer reads through the FileProvider uri.
		final String tempUrl=mContext.getCacheDir()+"/Documents/"+System.currentTimeMillis()+"_"+ mDocumentsList.get(position).getNewFilename();
		
		holder.imageThumb.setImageResource(SecretDocument.getIconResource(mDocumentsList.get(position).getExtension()));
		
		// The model flag decides the new state, and the checkbox is set to match it, overriding
		// the toggle the CheckBox already made on click.
		holder.checkThumb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(mDocumentsList.get(position).isChecked()){
					holder.checkThumb.setChecked(false);
					mDocumentsList.get(position).setChecked(false);
					
				}else{
					AppLogs.e(TAG, "on thump click true");
					holder.checkThumb.setChecked(true);
					mDocumentsList.get(position).setChecked(true);
				}
				// Example: with 3 documents and all 3 checked, the listener receives true for the
				// select-all mark; unchecking one of them sends false.
				int checkAcount = 0;
				for(int i=0;i<mDocumentsList.size();i++){
					if(mDocumentsList.get(i).isChecked()){
						checkAcount++;
					}
				}
				
				if(checkAcount == mDocumentsList.size()){
					adaptersListener.CategoryItemClicked
					(mContext, position, true);
				}else{
					adaptersListener.CategoryItemClicked
					(mContext, position, false);
				}
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// In editing mode the row click performs the same toggle and notification as the
				// checkbox, so tapping either one selects the document.
				if(AppGlobFile.IS_HIDE_DOCUMENT_EDITING){
					if(mDocumentsList.get(position).isChecked()){
						holder.checkThumb.setChecked(false);
						mDocumentsList.get(position).setChecked(false);
					}else{
						holder.checkThumb.setChecked(true);
						AppLogs.e(TAG, "on converview click true");
						mDocumentsList.get(position).setChecked(true);
					}
					int checkAcount = 0;
					for(int i=0;i<mDocumentsList.size();i++){
						if(mDocumentsList.get(i).isChecked()){
							checkAcount++;
						}
					}
					/*
					 * if all item are check or uncheck then we change check all mark also
					 */
					if(checkAcount == mDocumentsList.size()){
						adaptersListener.CategoryItemClicked
						(mContext, position, true);
					}else{
						adaptersListener.CategoryItemClicked
						(mContext, position, false);
					}
				
				}else{
					// Creates the cache Documents folder before the temporary copy is written
					// there. mkdirs returns false without throwing if the folder already exists.
					new File(tempUrl).getParentFile().mkdirs();
				
					File file = null;
					try
					{
						file = new File(tempUrl);
						Uri myUri = UtilsFun.getUriForFile(mContext, file);
						
						UtilsFun.cryptoDecryptionForPlay(tempUrl, AppGlobFile.SDCARD_PATH+"/SecretBox/Documents/"+mDocumentsList.get(position).getNewFilename(), mContext,myUri,"application/*" ,true,mDocumentsList.get(position).getNewFilename(),AppGlobFile.DOCUMENT);
					}
					catch (SecurityException e)
					{
						// A SecurityException is logged and the click ends without anything
						// further being done.
						AppLogs.d(TAG, "No permission to access " + file.getAbsolutePath());
						return;
					}
					
				}
				
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's checkbox, icon, title and size views for reuse when rows are recycled.
	 */
	public class ViewHolder {
		CheckBox checkThumb;
		ImageView imageThumb;
		TextView textTitle,textSize;
	}

}
