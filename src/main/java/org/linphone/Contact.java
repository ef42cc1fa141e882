/*
 * Immutable holder of a matched contact's photo URI; only classes in this package can build one.
 */
package org.linphone;

import android.net.Uri;

/** A phone-book contact that matches a SIP address. */
public class Contact {
    private final Uri photoUri;

    Contact(Uri photoUri) {
        this.photoUri = photoUri;
    }

    /** The contact's photo, or null when it has none. */
    public Uri getPhotoUri() {
        return photoUri;
    }
}
