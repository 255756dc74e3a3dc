// Stand-in for the caller-ID SDK's contact lookup: finds a number in the phone's contacts.
package com.calldorado.android.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactApi {

    private static final ContactApi instance = new ContactApi();
    private String currentContact;
    private boolean contactCall;

    public static ContactApi getInstance() {
        return instance;
    }

    /** The display name of the contact with this number, or null (also without READ_CONTACTS). */
    public String getContact(Context context, String number) {
        if (number == null || number.isEmpty()) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }

    public void setCurrentContact(String contact, boolean isContactCall, String from) {
        currentContact = contact;
        contactCall = isContactCall;
    }

    public boolean isContactCall() {
        return contactCall;
    }
}
