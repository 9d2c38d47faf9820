/*
 * Replaces the contact named by ContactInfo's name with a new raw contact in one batch: a display
 * name, a work number, the DTMF number as type other, and a PNG photo when the resource decodes.
 * Callers fill a ContactInfo from getContactInfoInstance and then pass it to inertContact.
 */
package com.zalroria.rsa.utils;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Puts the call centre into the phone's contacts, so that the call screen shows its name and
 * picture while the DTMF number is dialled.
 */
public class ContactsHelper {

	/**
	 * Only inertContact reads these fields; an unset field goes in as null, or 0 for the photo id.
	 */
	public static class ContactInfo {
		private String name;
		private String phoneNumber;
		private String fullPhoneDTMFNumber;
		private int photoResourceId;

		public void setName(String name) {
			this.name = name;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		public void setFullPhoneDTMFNumber(String fullPhoneDTMFNumber) {
			this.fullPhoneDTMFNumber = fullPhoneDTMFNumber;
		}

		public void setPhotoResourceId(int photoResourceId) {
			this.photoResourceId = photoResourceId;
		}
	}

	public static ContactInfo getContactInfoInstance() {
		return new ContactInfo();
	}

	/**
	 * Replaces any contact of the same name with one holding the plain and the DTMF number and the
	 * photo. A failure is only logged: the call goes ahead without the contact.
	 */
	public static void inertContact(Context context, ContactInfo info) {
		// The delete runs before and outside the batch, so if applyBatch then fails, the old
		// contact stays deleted and no new one is written.
		try {
			context.getContentResolver().delete(RawContacts.CONTENT_URI, RawContacts.DISPLAY_NAME_PRIMARY + "=?",
					new String[] { info.name });

			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// Operation 0 inserts the raw contact with no account; every data row below takes its
			// id from this operation's result.
			ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
			ops.add(data(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, info.name).build());
			ops.add(data(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, info.phoneNumber)
					.withValue(Phone.TYPE, Phone.TYPE_WORK).build());
			ops.add(data(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, info.fullPhoneDTMFNumber)
					.withValue(Phone.TYPE, Phone.TYPE_OTHER).build());
			// decodeResource gives null when the resource cannot be decoded as a bitmap, and the
			// contact is then saved without a photo.
			Bitmap photo = BitmapFactory.decodeResource(context.getResources(), info.photoResourceId);
			if (photo != null) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.PNG, 100, png);
				ops.add(data(Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, png.toByteArray()).build());
			}
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			LogTool.e("ContactsHelper", "inertContact", e);
		}
	}

	/**
	 * RAW_CONTACT_ID is a back reference to operation 0, so these builders only work in a batch
	 * whose first operation is the raw-contact insert.
	 */
	private static ContentProviderOperation.Builder data(String mimeType) {
		return ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, mimeType);
	}
}
