/*
 * Stand-in for Matisse 0.5 (com.zhihu.matisse), which the registry does not serve; written from the app's calls.
 * The kinds of file the picker offers: the image types.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp"), WEBP("image/webp");

    final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    /**
     * Matisse's allOf also includes videos.
     */
    public static Set<MimeType> allOf() {
        return EnumSet.allOf(MimeType.class);
    }
}
