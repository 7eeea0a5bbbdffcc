package com.symetor.common.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.symetor.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 从系统通讯录选取联系人并读出其姓名与电话号码
 */
public class ContactPicker {

	/** 选中的联系人 */
	public static class Contact {
		public String displayName;
		public List<String> phoneNumbers = new ArrayList<String>();
	}

	/**
	 * 打开系统通讯录，结果由 onActivityResult 收到
	 */
	public static void startPicker(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 读出选中的联系人，读不到时为 null
	 */
	public static Contact readContact(Activity activity, Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		ContentResolver resolver = activity.getContentResolver();
		Uri contactUri = data.getData();
		Cursor cursor = null;
		Cursor phones = null;
		try {
			cursor = resolver.query(contactUri, new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			Contact contact = new Contact();
			String contactId = cursor.getString(0);
			contact.displayName = cursor.getString(1);
			phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
			if (phones != null) {
				while (phones.moveToNext()) {
					String number = phones.getString(0);
					if (number != null) {
						contact.phoneNumbers.add(number.replace(" ", "").replace("-", ""));
					}
				}
			}
			return contact;
		} catch (SecurityException e) {
			Logger.error("readContact: " + e.getMessage());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (phones != null) {
				phones.close();
			}
		}
	}

}
