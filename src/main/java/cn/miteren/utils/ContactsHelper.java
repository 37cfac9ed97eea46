/*
 * Reads every phone entry from the contacts provider into a map from number to display name.
 * Numbers are used as stored, so a number listed under two names keeps the name from the later
 * row. Any exception, such as a missing contacts permission, makes the result null, while a null
 * cursor gives an empty map. The cursor is closed in every case.
 */
package cn.miteren.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import cn.miteren.bean.ContractPeopleData;

import java.util.HashMap;
import java.util.Map;

public class ContactsHelper {
    private Context context;
    private Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    public static final String PHONE_NUMBER_COLUMN = ContactsContract.CommonDataKinds.Phone.NUMBER;
    public static final String DISPLAY_NAME_COLUMN = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;

    public ContactsHelper(Context context) {
        this.context = context;
    }

    public Map<String, String> getContacts() {
        Map<String, String> contactList = null;
        Cursor cursor = null;
        try {
            contactList = new HashMap<>();
            // Only the number and name columns are requested, with no selection or sort order, so
            // rows come in the provider's order.
            cursor = context.getContentResolver().query(uri, new String[]{PHONE_NUMBER_COLUMN, DISPLAY_NAME_COLUMN}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                ContractPeopleData data = new ContractPeopleData(
                        cursor.getString(cursor.getColumnIndex(DISPLAY_NAME_COLUMN)),
                        cursor.getString(cursor.getColumnIndex(PHONE_NUMBER_COLUMN))
                );
                contactList.put(data.telephone, data.username);
            }
        } catch (Exception e) {
            e.printStackTrace();
            contactList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactList;
    }
}
