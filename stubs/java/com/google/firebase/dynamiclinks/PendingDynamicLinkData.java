/*
 * Stand-in for com.google.firebase.dynamiclinks.PendingDynamicLinkData (firebase-dynamic-links,
 * not served here): the deep link that FirebaseDynamicLinks.getDynamicLink(...) read from a link.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {

    private final String deepLink;

    public PendingDynamicLinkData(String deepLink) {
        this.deepLink = deepLink;
    }

    /** The deep link, or null when there is none. */
    public Uri getLink() {
        return deepLink == null ? null : Uri.parse(deepLink);
    }
}
