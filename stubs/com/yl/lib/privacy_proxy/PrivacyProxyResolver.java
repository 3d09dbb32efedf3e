// Stand-in for PrivacySentry (com.yl.lib): content-resolver queries, passed straight through.
package com.yl.lib.privacy_proxy;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class PrivacyProxyResolver {

    public static class Proxy {

        public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                                   String[] selectionArgs, String sortOrder) {
            // Only forwards; PrivacySentry's proxy also records each query.
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }
}
