package app.callrecorder;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;

import androidx.core.content.ContextCompat;

/**
 * Resolves a phone number to a contact photo in two steps: number to photo id, then id to a
 * decoded Bitmap. Every lookup returns null when permission, contact or image is absent.
 */
public class ContactPhotoLoader {

    public static final String[] PHOTO_ID_PROJECTION = {Contacts.PHOTO_ID};
    public static final String[] DATA15_PROJECTION = {Contacts.Photo.PHOTO};
    /**
     * Both permissions must be granted before any contact query runs.
     */
    public static final String[] CONTACT_PERMISSIONS ={
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    /**
     * Returns the image data for the supplied photo ID, or null if there is no image available.
     *
     * @param contentResolver The content resolver.
     * @param photoId The photo ID.
     * @return The image data for the photo, or <code>null</code> if not available.
     */
    public static Bitmap loadPhoto(ContentResolver contentResolver, int photoId) {
        Bitmap photo = null;
        try {
            // Get the photo data for the specified photo ID
            Cursor cursor = contentResolver.query(
                    ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId),
                    DATA15_PROJECTION,
                    null, null, null);

            // A null cursor or any query failure ends in the catch, and null is returned.
            if (cursor.moveToFirst()) {
                // Check for valid data
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    // Load contact photo using BitmapFactory
                    photo = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            photo=null;
        }
        return photo;
    }

    /**
     * Returns the photo ID for the contact with the supplied phone number.
     *
     * @param contentResolver The content resolver.
     * @param phoneNumber The phone number of the contact.
     * @return The photo ID if the contact is found, or <code>null</code> if not.
     */
    public static Integer findPhotoId(ContentResolver contentResolver, String phoneNumber) {
        Uri lookupUri = Uri.withAppendedPath(CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        // When several contacts share the number, the first one by display name supplies the photo
        // id.
        Cursor cursor = contentResolver.query(lookupUri, PHOTO_ID_PROJECTION, null, null,	Contacts.DISPLAY_NAME + " ASC");
        Integer photoId = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int photoIdIdx = cursor.getColumnIndex(Contacts.PHOTO_ID);
                photoId = cursor.getInt(photoIdIdx);
            }
        } catch (Exception e) {
            e.printStackTrace();
            photoId=null;
        } finally {
            if (cursor != null) cursor.close();
        }
        return photoId;
    }

    public static Bitmap loadPhotoForNumber(Context context, String number) {
        // A null context or a missing permission returns null without touching the resolver.
        if(context!= null && hasPermissions(CONTACT_PERMISSIONS,context)) {
            ContentResolver contentResolver = context.getContentResolver();
            Integer photoId = findPhotoId(contentResolver, number);
            if (photoId != null) {
                Bitmap image = loadPhoto(contentResolver, photoId);
                if(image != null) return image;
            }
        }

        return null;
    }

    /**
     * Stops at the first permission not granted. An empty array yields true.
     */
    public static Boolean hasPermissions(String[] permissions, Context context) {
        int result;
        for (String perms : permissions){
            result = ContextCompat.checkSelfPermission(context, perms);
            if (result != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }
}
