/*
 * Holds the content URI for the infolist table under the infoload authority, plus a matcher that
 * maps exactly that path to code 1 and any other path to no match.
 */
package com.galreren.baidupush;

import android.content.UriMatcher;
import android.net.Uri;

public class DBUri {
    public static final String AUTHORITY = "com.galreren.buyer.databases.infoload";

    public static final String TABLE_NAME = "infolist";

    public static final Uri CONTENT_URI;
    private static final UriMatcher URI_MATCHER;
    static {
        CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, 1);
    }
}
