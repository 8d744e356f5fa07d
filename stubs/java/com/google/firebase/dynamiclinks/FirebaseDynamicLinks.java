/*
 * Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks (firebase-dynamic-links, not
 * served here). Links are made and read on the device, with no network:
 * - createDynamicLink() gives a DynamicLink.Builder that writes the long link
 *   https://<domain>/?link=<deep link>&apn=…&ibi=…&isi=…&st=…&sd=…&si=… and shortens it locally
 *   to https://<domain>/?link=<deep link> (see DynamicLink.Builder);
 * - getDynamicLink(...) reads the deep link back from the "link" parameter of such a link (short
 *   or long) and gives it as PendingDynamicLinkData; any other link gives a null result, as the
 *   library does for an intent that carries no dynamic link. Short links made by the real service
 *   (https://<domain>/<code>) cannot be resolved here and give null too.
 * The tasks are already finished when returned; their listeners run as Play services' Task runs them.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** Reads the intent's data link at once, so the intent may be cleared right after the call. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        return getDynamicLink(intent != null ? intent.getData() : null);
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Uri dynamicLink) {
        String deepLink = deepLinkOf(dynamicLink);
        return Tasks.forResult(deepLink == null ? null
                : new PendingDynamicLinkData(deepLink));
    }

    /** The "link" parameter of an https://<domain>/?link=… link (the domain prefix may have a path), else null. */
    static String deepLinkOf(Uri dynamicLink) {
        if (dynamicLink == null || !dynamicLink.isHierarchical() || dynamicLink.getHost() == null) {
            return null;
        }
        String path = dynamicLink.getPath();
        if (path != null && !path.isEmpty() && !path.endsWith("/")) {
            return null;
        }
        String deepLink = dynamicLink.getQueryParameter("link");
        return deepLink == null || deepLink.isEmpty() ? null : deepLink;
    }
}
