package com.ixnolor.android.util;

import android.net.Uri;

import java.net.URLConnection;

public class FileUtils {

    /**
     * The MIME type for the extension of the uri's last segment, or null when it is unknown.
     */
    public static String getMimeType(Uri uri) {
        // Only the extension of the last path segment is used; contents are never read.
        return URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
    }

}
