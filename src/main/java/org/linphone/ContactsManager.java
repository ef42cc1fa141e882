/*
 * Eagerly created singleton that asks the phone's contacts provider, through a ContentResolver,
 * for a contact whose number matches a SIP user name.
 */
package org.linphone;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.linphone.core.Address;

/** Looks SIP callers up in the phone book, by the user part of their address. */
public class ContactsManager {
    private static final ContactsManager instance = new ContactsManager();

    public static ContactsManager getInstance() {
        return instance;
    }

    /** The contact whose phone number is the address's user name, or null (also without permission). */
    public Contact findContactWithAddress(ContentResolver resolver, Address address) {
        if (address == null || address.getUsername() == null || address.getUsername().isEmpty()) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address.getUsername()));
        // The cursor is closed by try-with-resources; a null cursor is allowed there and simply
        // gives no match.
        try (Cursor c = resolver.query(uri, new String[] {ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null)) {
            // Only the first row is used when several contacts share the number; a contact with no
            // photo still yields a Contact, with a null URI.
            if (c != null && c.moveToFirst()) {
                String photo = c.getString(0);
                return new Contact(photo == null ? null : Uri.parse(photo));
            }
        } catch (SecurityException e) {
            // READ_CONTACTS not granted
        }
        return null;
    }
}
