package com.travel.haoma.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机联系人
 */
public class ContactUtil {
	/**
	 * Every phone number in the phone's contacts, as [{"phone_name": name, "tele": number}] with the
	 * number's digits alone and no +86.
	 */
	public static JSONArray getSIMContacts(Context con) {
		JSONArray ja = new JSONArray();
		Cursor c = con.getContentResolver().query(Phone.CONTENT_URI,
				new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
		if (c == null) return ja;
		try {
			while (c.moveToNext()) {
				String tele = String.valueOf(c.getString(1)).replaceAll("\\D", "");
				if (tele.length() == 13 && tele.startsWith("86")) tele = tele.substring(2);
				ja.put(new JSONObject().put("phone_name", c.getString(0)).put("tele", tele));
			}
		} catch (JSONException e) {// a JSONObject takes any string
		} finally {
			c.close();
		}
		return ja;
	}
}
