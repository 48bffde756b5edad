/*
 * Shows private contacts in list rows with name, number, internal id, phone photo and an icon for
 * how calls from that contact are handled. With type 0 the name and number appear as plain text.
 * Any other type runs them through highlight, which colors each occurrence of the search keyword
 * while ignoring accents and case in the contact text. The photo is read on every bind from the
 * Android contacts provider by the contact's phone id, with a default drawable when none is found.
 */
package com.brivetra.boxspace.adapters;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.PrivateContacts;

import java.io.ByteArrayInputStream;
import java.text.Normalizer;
import java.util.ArrayList;

public class PrivateContactListAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<PrivateContacts> mPrivateContactList;
	private LayoutInflater mInflater;

	private String strKeyword;
	/**
	 * 0 means plain text; any other value turns on keyword highlighting, which reads strKeyword.
	 */
	private int mType;

	public PrivateContactListAdapter(Context context, ArrayList<PrivateContacts> mPrivateContactList){
		this.mContext = context;
		this.mPrivateContactList = mPrivateContactList;
		mInflater = LayoutInflater.from(mContext);
		// strKeyword stays null here; highlight is not reached while mType is 0.
		mType = 0;
	}

	public PrivateContactListAdapter(Context context, ArrayList<PrivateContacts> mPrivateContactList, int type, String strKey){
		this.mContext = context;
		this.mPrivateContactList = mPrivateContactList;
		mInflater = LayoutInflater.from(mContext);
		this.strKeyword = strKey;
		this.mType = type;
		
	}
	@Override
	public int getCount() {
		return mPrivateContactList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPrivateContactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null; 

		if (convertView == null) 
		{ 
			convertView = mInflater.inflate(R.layout.private_contacts_list_item, null); 
			viewHolder = new ViewHolder(); 
			viewHolder.textviewName = (TextView)convertView.findViewById(R.id.textview_contact_name); 
			viewHolder.textviewNumber = (TextView)convertView.findViewById(R.id.textview_contact_number); 
			viewHolder.imageviewContact = (ImageView)convertView.findViewById(R.id.imageview_contact_pic); 
			viewHolder.imageviewBlock = (ImageView)convertView.findViewById(R.id.imageview_blockimage); 
			viewHolder.textviewId = (TextView)convertView.findViewById(R.id.textview_contact_id); 
			convertView.setTag(viewHolder); 
		} 
		else { 
			viewHolder = (ViewHolder)convertView.getTag(); 
		}


		if(mType == 0){
			viewHolder.textviewName.setText(""+mPrivateContactList.get(position).getUserName());
			viewHolder.textviewNumber.setText(""+mPrivateContactList.get(position).getNumber());
		} else {
			// spannable text view
			viewHolder.textviewName.setText(highlight(mPrivateContactList.get(position).getUserName()));
			viewHolder.textviewNumber.setText(highlight(mPrivateContactList.get(position).getNumber()));
		}


		viewHolder.textviewId.setText(""+mPrivateContactList.get(position).getId());



		// A contacts provider query runs on every bind, including for recycled rows while
		// scrolling.
		Bitmap contact_thumb = getByteContactPhoto(mPrivateContactList.get(position).getPhoneContactId());
		if (contact_thumb != null) {
			viewHolder.imageviewContact.setImageBitmap(contact_thumb);
		} else {
			// default image when the contact has no photo
			viewHolder.imageviewContact.setImageResource(R.drawable.ic_contacts_default_user);
		}

		// Each of the four handling types maps to its own icon; any other value leaves the block
		// image as it already was.
		int typeId = mPrivateContactList.get(position).getBlockTypeId();

		if(typeId == AppGlobFile.ALLOW){
			viewHolder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_answerit));
		}

		if(typeId == AppGlobFile.MUTE){
			viewHolder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_muteit));
		}

		if(typeId == AppGlobFile.AUTO_REPLAY_WITH_MESSAGE){
			viewHolder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_autoreply_with_message));
			
		}

		if(typeId == AppGlobFile.HUNG_UP){
			viewHolder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_hang_up));
		}


		return convertView;
	}

	public class ViewHolder { 
		TextView textviewName;
		TextView textviewId;
		TextView textviewNumber;
		ImageView imageviewContact;
		ImageView imageviewBlock;
	}



	/**
	 * 
	 * @param str
	 * @return highlighted text
	 */
	private CharSequence highlight(String str) {
		// An empty keyword returns the text unstyled.
		if (strKeyword.length() <= 0) {
			return str;
		}

		// The text is decomposed (NFD), its combining accent marks are stripped and it is
		// lowercased, so "Émile" becomes "emile". The keyword is not changed, so it matches only
		// if it is already lowercase and unaccented.
		String normalizedText = Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll(
				"\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
		int start = normalizedText.indexOf(strKeyword);
		if (start < 0) {
			return str;
		}
		else {
			Spannable highlighted = new SpannableString(str);

			while (start >= 0) {
				// Offsets are found in the normalized text but applied to the original, whose
				// length can differ, so both ends are clamped to str.length(). Example: keyword
				// "emi" in "Émile" gives start 0 and end 3, coloring "Émi".
				int spanStart = Math.min(start, str.length());
				int spanEnd = Math.min(start + strKeyword.length(),
						str.length());

				highlighted.setSpan(new ForegroundColorSpan(Color
						.parseColor("#2ea0d5")), spanStart, spanEnd,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Searching again from spanEnd finds later, non-overlapping matches; the loop
				// stops when indexOf returns -1.
				start = normalizedText.indexOf(strKeyword, spanEnd);
			}

			return highlighted;
		}
	}


	/**
	 * To get the Image of the Contact from the Phone contacts
	 * @param appId (id in contact DB of Android)
	 * @return the contact's photo, or null if there is none
	 */
	public Bitmap getByteContactPhoto(String appId) {

		Uri phoneUri = null;
		Uri photoUri = null;
		ContentResolver cr = null;

		try{


				// Long.parseLong throws NumberFormatException for a null or non-numeric id; the
				// catch below turns that into a null result.
				phoneUri = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI,
						Long.parseLong(appId));
				// Only the PHOTO blob column of the contact's photo sub-directory is requested.
				photoUri = Uri.withAppendedPath(phoneUri,
						ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
				cr = mContext.getContentResolver();
				Cursor data = cr.query(photoUri,
						new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO },
						null, null, null);

				// A null cursor is treated the same as no photo.
				if (data == null) {
					return null;
				}

				// The finally closes the cursor on every path out, including the early return of a
				// decoded bitmap.
				try {
					if (data.moveToFirst()) {
						byte[] photoBytes = data.getBlob(0);
						if (photoBytes != null) {
							// decodeStream itself returns null when the bytes are not a decodable
							// image.
							return BitmapFactory
									.decodeStream(new ByteArrayInputStream(
											photoBytes));

						}
					}
					} finally {
						data.close();
					}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Reached when the cursor has no rows, the blob is null, or the id did not parse.
		return null;
	}



}
