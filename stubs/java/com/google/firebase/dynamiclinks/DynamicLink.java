/*
 * Stand-in for com.google.firebase.dynamiclinks.DynamicLink and its builders
 * (firebase-dynamic-links, not served here). The builder writes the long link as the service
 * documents it: https://<domain>/?link=<deep link>&apn=<package>&ibi=…&isi=…&st=…&sd=…&si=…
 * (empty values left out). buildShortDynamicLink() shortens it here, with no network, to
 * https://<domain>/?link=<deep link>, which FirebaseDynamicLinks.getDynamicLink(...) reads back. A domain
 * prefix with a path (https://example.com/link) keeps it: https://example.com/link/?link=<deep link>.
 * Only the members the app calls are here.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DynamicLink {

    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    /** The long link. */
    public Uri getUri() {
        return uri;
    }

    public static final class Builder {

        private final Map<String, String> parameters = new LinkedHashMap<>();
        private String domainUriPrefix;
        private Uri longLink;

        Builder() {
        }

        /** The deep link the dynamic link opens. */
        public Builder setLink(Uri link) {
            put(parameters, "link", link);
            return this;
        }

        /** e.g. "https://example.page.link"; a prefix without a scheme gets https://. */
        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix == null || domainUriPrefix.contains("://")
                    ? domainUriPrefix : "https://" + domainUriPrefix;
            return this;
        }

        /** A long link made before, to be shortened by buildShortDynamicLink(). */
        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            parameters.putAll(androidParameters.parameters);
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            parameters.putAll(iosParameters.parameters);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            parameters.putAll(socialMetaTagParameters.parameters);
            return this;
        }

        public DynamicLink buildDynamicLink() {
            return new DynamicLink(longLink());
        }

        /** A finished task with the short link made here from the long one. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri link = longLink();
            String deepLink = FirebaseDynamicLinks.deepLinkOf(link);
            final Uri shortLink = deepLink == null ? link : new Uri.Builder()
                    .scheme(link.getScheme())
                    .encodedAuthority(link.getEncodedAuthority())
                    .encodedPath(link.getEncodedPath())
                    .appendQueryParameter("link", deepLink)
                    .build();
            return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }

                @Override
                public Uri getPreviewLink() {
                    return shortLink.buildUpon().appendQueryParameter("d", "1").build();
                }
            });
        }

        /** The long link given, else the one made from the domain and the parameters. */
        private Uri longLink() {
            if (longLink != null) {
                return longLink;
            }
            if (domainUriPrefix == null || domainUriPrefix.isEmpty()) {
                // The library's own check and message.
                throw new IllegalArgumentException(
                        "FDL domain is missing. Set with setDomainUriPrefix() or setDynamicLinkDomain().");
            }
            Uri prefix = Uri.parse(domainUriPrefix);
            String path = prefix.getPath() == null ? "" : prefix.getPath();
            Uri.Builder link = prefix.buildUpon().path(path.endsWith("/") ? path : path + "/");
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                link.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
            return link.build();
        }
    }

    /** Puts a non-empty value; null and empty values are left out of the link. */
    private static void put(Map<String, String> parameters, String key, Object value) {
        if (value != null && !value.toString().isEmpty()) {
            parameters.put(key, value.toString());
        }
    }

    public static final class AndroidParameters {

        final Map<String, String> parameters;

        AndroidParameters(Map<String, String> parameters) {
            this.parameters = parameters;
        }

        public static final class Builder {

            private final Map<String, String> parameters = new LinkedHashMap<>();

            /** For this app: its package name, taken from the default FirebaseApp. */
            public Builder() {
                this(FirebaseApp.getInstance().getApplicationContext().getPackageName());
            }

            public Builder(String packageName) {
                put(parameters, "apn", packageName);
            }

            public AndroidParameters build() {
                return new AndroidParameters(parameters);
            }
        }
    }

    public static final class IosParameters {

        final Map<String, String> parameters;

        IosParameters(Map<String, String> parameters) {
            this.parameters = parameters;
        }

        public static final class Builder {

            private final Map<String, String> parameters = new LinkedHashMap<>();

            public Builder(String bundleId) {
                put(parameters, "ibi", bundleId);
            }

            public Builder setAppStoreId(String appStoreId) {
                put(parameters, "isi", appStoreId);
                return this;
            }

            public IosParameters build() {
                return new IosParameters(parameters);
            }
        }
    }

    public static final class SocialMetaTagParameters {

        final Map<String, String> parameters;

        SocialMetaTagParameters(Map<String, String> parameters) {
            this.parameters = parameters;
        }

        public static final class Builder {

            private final Map<String, String> parameters = new LinkedHashMap<>();

            public Builder setTitle(String title) {
                put(parameters, "st", title);
                return this;
            }

            public Builder setDescription(String description) {
                put(parameters, "sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                put(parameters, "si", imageUrl);
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(parameters);
            }
        }
    }
}
