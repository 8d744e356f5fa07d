/*
 * Stand-in for com.google.firebase.dynamiclinks.ShortDynamicLink (firebase-dynamic-links, not
 * served here): the result of DynamicLink.Builder.buildShortDynamicLink(), made locally.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    /** https://<domain>/?link=<deep link> */
    Uri getShortLink();

    /** The short link with d=1, the form that shows the link's preview page. */
    Uri getPreviewLink();
}
