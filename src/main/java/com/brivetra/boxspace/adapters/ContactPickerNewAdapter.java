/*
 * Lists contacts with a checkbox, a photo, and a name and number in which the search keyword is
 * highlighted. One of two modes is fixed at construction: phone contacts (ContactPicker items,
 * mType 0) or private contacts (PrivateContacts items, mType 1). Only the list for the chosen mode
 * is set and the other stays null, so every list access branches on mType. Ticking a checkbox
 * first checks whether the contact may be picked and then updates the item's own flag. The marked
 * items are then recounted and the count is written into the static
 * SelectPhoneContactsActivity.tv, which is enabled when at least one item is marked. Photos are
 * read from the contacts provider on each bind.
 */
package com.brivetra.boxspace.adapters;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.activities.SelectPhoneContactsActivity;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.application_database.DatabaseFun;
import com.brivetra.boxspace.applications_objects.ContactPicker;
import com.brivetra.boxspace.applications_objects.PrivateContacts;

import java.io.ByteArrayInputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ContactPickerNewAdapter extends BaseAdapter {

	private Context mContext;
	private int checkCount;
	/**
	 * 0 selects mContactPicker and 1 selects mPrivateContact; only the constructors set it.
	 */
	private int mType;
	private ArrayList<ContactPicker> mContactPicker;
	private ArrayList<PrivateContacts> mPrivateContact;
	private LayoutInflater mInflater;
	private static final String TAG = "ContactPickerNewAdapter";
	/**
	 * Matched by highlight against a lower-cased, accent-stripped copy of each text. It must be
	 * non-null, and an empty keyword turns highlighting off.
	 */
	private String strKeyword;

	// phone contacts mode
	public ContactPickerNewAdapter(Context mContext,
			ArrayList<ContactPicker> pickedContact, String strKeyword) {
		// A failure to open the database is only logged, so construction continues either way.
		this.mContext = mContext;
		this.mContactPicker = pickedContact;
		mInflater = LayoutInflater.from(mContext);
		mType =0;
		this.strKeyword = strKeyword;
		try {
			DatabaseFun.openDB(this.mContext);

		} catch (Exception e) {
			AppLogs.e(TAG, "DB Open1: " + e.toString());
		}
	}

	// private contacts mode
	public ContactPickerNewAdapter(Context mContext,
			ArrayList<PrivateContacts> pickedContact, int i, String strKeyword) {
		// The int parameter only tells this overload apart from the phone-contacts one; its value
		// is not stored.
		this.mContext = mContext;
		this.mPrivateContact = pickedContact;
		mInflater = LayoutInflater.from(mContext);
		mType=1;
		this.strKeyword = strKeyword;
		try {
			DatabaseFun.openDB(this.mContext);

		} catch (Exception e) {
			AppLogs.e(TAG, "DB Open2: " + e.toString());
		}
	}

	@Override
	public int getCount() {
		if(mType == 0){
			return mContactPicker.size();
		}else{
		return mPrivateContact.size();
		}
	}
	
	@Override
	public Object getItem(int position) {
		if(mType == 0){
			return mContactPicker.get(position);
		}else{
			return mPrivateContact.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.insert_contact_list_item,
					null);
			holder = new ViewHolder();

			holder.textviewName = (TextView) convertView.findViewById(R.id.textview_contact_name);

			holder.textviewNumber = (TextView) convertView.findViewById(R.id.textview_contact_number);
			holder.checkboxMark = (CheckBox) convertView.findViewById(R.id.checkbox_check_mark);
			holder.imageviewContact = (ImageView) convertView.findViewById(R.id.imageview_contact_pic);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the name, number, checkbox and photo on every bind because rows are
		// recycled. The click listener is replaced each time so that it captures the current
		// position.
		if (mType == 0) {
			holder.textviewName.setText(highlight(mContactPicker.get(position).getName()));
			holder.textviewNumber.setText(highlight(mContactPicker.get(position).getNumber()));

			if (mContactPicker.get(position).isChecked()) {
				holder.checkboxMark.setChecked(true);
			} else {
				holder.checkboxMark.setChecked(false);
			}
			holder.checkboxMark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						CheckBox cb = (CheckBox) v
								.findViewById(R.id.checkbox_check_mark);
						// Checks whether this phone contact already exists among the stored
						// private contacts. A match rejects the pick whether or not the stored
						// contact is in a group.
						PrivateContacts pc = DatabaseFun.getContactByPhoneId(mContactPicker.get(position).getId());
						// The CheckBox has already toggled itself when onClick runs, so isChecked
						// here is the new state the user asked for.
						if (cb.isChecked()) {					
							if (pc != null) {

								if (pc.getGroupId() > 0) {

									Toast.makeText(
											mContext,
											mContext.getResources().getString(R.string.Sorry_this_Contact_is_already_added),
											Toast.LENGTH_LONG).show();
									// Undoes the user's tick so the box matches the model flag,
									// which stays unchecked.
									cb.setChecked(false);
									mContactPicker.get(position).setChecked(
											false);
									
								} else {

									Toast.makeText(
											mContext,
											mContext.getResources().getString(R.string.Sorry_this_Contact_is_already_added),
											Toast.LENGTH_LONG).show();
									cb.setChecked(false);
									mContactPicker.get(position).setChecked(
											false);
								}
							} else {

								mContactPicker.get(position).setChecked(true);
								checkCount++;
							}
						} else {
							mContactPicker.get(position).setChecked(false);
							checkCount--;

						}
						// Recounts from the list instead of using a running counter, so the label
						// reflects the items that are actually checked.
						getSelectedContact();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}

				}
			});
			Bitmap bit = null;
			// Expects the item's id to be a numeric contacts id, because getByteContactPhoto
			// parses it with Long.parseLong.
			bit = getByteContactPhoto(mContactPicker.get(position).getId());
			if (bit != null) {
				holder.imageviewContact.setImageBitmap(bit);
			} else {
				holder.imageviewContact
						.setImageResource(R.drawable.ic_contacts_default_user);
				}
			}else{
				holder.textviewName.setText(highlight(mPrivateContact.get(position).getUserName()));
				holder.textviewNumber.setText(highlight(mPrivateContact.get(position).getNumber()));

				if (mPrivateContact.get(position).getIsMarked()) {
					holder.checkboxMark.setChecked(true);
				} else {
					holder.checkboxMark.setChecked(false);
				}
				holder.checkboxMark.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							CheckBox cb = (CheckBox) v
									.findViewById(R.id.checkbox_check_mark);
							if (cb.isChecked()) {					
								// In private mode, a contact whose group id is above 0 cannot be
								// picked; a group id of 0 or below allows it.
								if (mPrivateContact.get(position).getGroupId() > 0) {

									Toast.makeText(
											mContext,
											mContext.getResources().getString(R.string.Sorry_this_Contact_is_already_in_group),
											Toast.LENGTH_LONG).show();
									cb.setChecked(false);
									mPrivateContact.get(position).setIsMarked(false);
								} else {

									mPrivateContact.get(position).setIsMarked(true);
									checkCount++;
								}
							} else {

								mPrivateContact.get(position).setIsMarked(false);
								checkCount--;
							}
							getSelectedContactForGroup();
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}
					}
				});
				Bitmap bit = null;

				// Private contacts keep the phone contact id separately, and that id is the one
				// used for the provider photo lookup.
				bit = getByteContactPhoto(mPrivateContact.get(position).getPhoneContactId());
				if (bit != null) {
					holder.imageviewContact.setImageBitmap(bit);

				} else {
					holder.imageviewContact
							.setImageResource(R.drawable.ic_contacts_default_user);
				}

			}

		return convertView;

	}

	public class ViewHolder {
		TextView textviewName, textviewNumber;
		ImageView imageviewContact;
		CheckBox checkboxMark;

	}
	/**
	 * highlighting text match
	 * @param original
	 * @return
	 */
	private CharSequence highlight(String original) {
	    if (strKeyword.length() <= 0) {
	        return original;
	    }
	    // Decomposes accented characters (NFD), strips the combining marks and lower-cases the
	    // result, so "José" becomes "jose" and matches the keyword "jose". The keyword itself is
	    // not normalised, so it must already be lower case and unaccented to match.
	    String cleaned = Normalizer.normalize(original, Normalizer.Form.NFD);
	    Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
	    String retval = pattern.matcher(cleaned).replaceAll("");
	    
	    String text = retval.toLowerCase();
	    
	    int i = text.indexOf(strKeyword);
	    if (i < 0) {
	        // no highlighting
	        return original;
	    }
	    // Spans go on the original text but use offsets found in the normalised copy. Math.min
	    // clamps keep them inside the original when the two lengths differ.
	    Spannable highlighted = new SpannableString(original);
	    // Example with the text "anna banana" and the keyword "an": a match is found at 0, the
	    // search resumes at end 2 and finds 6, then resumes at 8 and finds 8, giving three spans.
	    // Resuming at end means overlapping matches are never highlighted twice.
	    while (i >= 0) {
	        final int start = Math.min(i, original.length());
	        final int end = Math.min(i +strKeyword.length(), original.length());

	        // use a color that create enough contrast for reading
	        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#2ea0d5"));
	        highlighted.setSpan(fcs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	        // we allow for more than one match
	        i = text.indexOf(strKeyword, end);
	    }
	    return highlighted;
	}
	

	/**
	 * Reads the photo column through the contact's "photo" sub-URI and decodes the blob. It
	 * returns null when the query gives no cursor, no row or a null blob, and the cursor is closed
	 * once it has been opened. A non-numeric contactId throws NumberFormatException.
	 */
	public  Bitmap getByteContactPhoto(String contactId) {
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
		Uri thumbUri = Uri.withAppendedPath(contactUri, "photo");
		Cursor cursor= mContext.getContentResolver().query(thumbUri, new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null); 
		if (cursor == null)
			return null;    // error in cursor process

		try {
			if (cursor.moveToFirst()) {
				byte[] data = cursor.getBlob(0);
				if (data == null)
					return null;    // no photo
				return  BitmapFactory.decodeStream(new ByteArrayInputStream(data));
			}
		} finally {
			cursor.close();
		}
		return null;
	}
	/**
	 * setting selected contacts text on confirmation
	 */
	private void getSelectedContactForGroup() {
		// Counts the marked private contacts. For n above 0 it writes the hide string plus " (n)"
		// to the shared SelectPhoneContactsActivity.tv and enables it; at 0 it clears and disables
		// the label. A null or empty list leaves the label as it was.
		try{
			if(mPrivateContact != null ){
				if(mPrivateContact.size() > 0) {
					int tempCount = 0;

					for(int i=0;i<mPrivateContact.size();i++) {
						if(mPrivateContact.get(i).getIsMarked()) {
							tempCount++;
						}
					}
					if(tempCount >0 ) {
						SelectPhoneContactsActivity.tv.setText(mContext.getResources().getString(R.string.hide)+" ("+tempCount+")");
						SelectPhoneContactsActivity.tv.setEnabled(true);
					}else {
						SelectPhoneContactsActivity.tv.setText("");
						SelectPhoneContactsActivity.tv.setEnabled(false);
					}

				}
			}
		}catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * setting selected contacts text on confirmation
	 */
	private void getSelectedContact() {
		// Performs the same label update as getSelectedContactForGroup but counts checked phone
		// contacts; for example, 2 checked items give the hide string followed by " (2)".
		try{
			if(mContactPicker != null ){
				if(mContactPicker.size() > 0) {
					int tempCount = 0;

					for(int i=0;i<mContactPicker.size();i++) {
						if(mContactPicker.get(i).isChecked()) {
							tempCount++;
						}
					}
					if(tempCount >0 ) {
						SelectPhoneContactsActivity.tv.setText(mContext.getResources().getString(R.string.hide)+" ("+tempCount+")");
						SelectPhoneContactsActivity.tv.setEnabled(true);
					}else {
						SelectPhoneContactsActivity.tv.setText("");
						SelectPhoneContactsActivity.tv.setEnabled(false);
					}

				}
			}
		}catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		
	}

}
