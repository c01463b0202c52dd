/*
 * Small helpers: toasts, and image loading that fetches bytes through RequestUtils and decodes
 * them into a view. The contacts helper adds a single contact holding every number the phone does
 * not already recognise. It needs contacts permission, and provider errors propagate through its
 * throws clause.
 */
package com.selritra.vicam.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.selritra.vicam.R;

public class Utils {

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static String[] stringAnalytical(String str, String divisionChar) {
		return Methods.stringAnalytical(str, divisionChar);
	}

	/**
	 * Loads the image at the URL into the view; until it arrives the view keeps what it shows.
	 */
	public static void ImageLoper(String url, final ImageView imageView) {
		// Null or empty URLs return at once without sending a request.
		if (url == null || url.length() == 0) {
			return;
		}
		// Going through RequestUtils applies its server-setting rewrite and keeps this handler
		// held until onFinish releases it.
		RequestUtils.ClientGet(url, new BinaryHttpResponseHandler() {
			@Override
			public void onSuccess(byte[] data) {
				// decodeByteArray returns null for data it cannot decode, and the view then stays
				// as it was.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so the hold taken by ClientGet is always
				// released.
				RequestUtils.finished(this);
			}
		});
	}

	/**
	 * The banner's loader: the same as ImageLoper.
	 */
	public static void ImageLoperone(String url, ImageView imageView) {
		ImageLoper(url, imageView);
	}

	/**
	 * Saves the platform's hotline numbers as one contact, named after the app, unless the
	 * phone already knows them.
	 */
	public static void testContactNameByNumber(Context context, String[] numbers) throws Exception {
		ContentResolver resolver = context.getContentResolver();
		// Created lazily on the first unknown number, so all new numbers share one contact, and
		// nothing is written when every number is already known.
		Long rawId = null;
		for (String number : numbers) {
			Cursor cursor = resolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number)), new String[] { PhoneLookup._ID }, null, null, null);
			// A number counts as known if PhoneLookup matches any existing contact.
			boolean known = cursor != null && cursor.getCount() > 0;
			if (cursor != null) {
				cursor.close();
			}
			if (known) {
				continue;
			}
			ContentValues values = new ContentValues();
			if (rawId == null) {
				// Inserting empty values creates a raw contact, and parseId reads its id from the
				// returned URI.
				rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, values));
				values.put(Data.RAW_CONTACT_ID, rawId);
				values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
				values.put(StructuredName.DISPLAY_NAME, context.getString(R.string.app_name));
				resolver.insert(Data.CONTENT_URI, values);
				// Cleared so the name columns do not carry over into the phone row below.
				values.clear();
			}
			values.put(Data.RAW_CONTACT_ID, rawId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, number);
			values.put(Phone.TYPE, Phone.TYPE_WORK);
			resolver.insert(Data.CONTENT_URI, values);
		}
	}
}
