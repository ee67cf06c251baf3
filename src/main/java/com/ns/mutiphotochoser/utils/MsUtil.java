/*
 * Holds the action and extra keys of the multi-photo picker: newMsImgIntent builds a request
 * carrying the most photos to pick, and getImgsByData reads the chosen paths back from the result
 * as a string list.
 */
package com.ns.mutiphotochoser.utils;

import android.content.Intent;

import java.util.List;

public class MsUtil {
    public static final String ACTION = "com.ns.mutiphotochoser.action.HAOMA_MULTI_SELECT_PHOTOS";
    public static final String EXTRA_PHOTO_PATHS = "com.ns.mutiphotochoser.extra.PHOTO_PATHS";
    public static final String EXTRA_PHOTO_LIMIT = "com.ns.mutiphotochoser.extra.PHOTO_LIMIT";

    public static final String IMAGE_CACHE_DIRECTORY = "images";

    public static Intent newMsImgIntent(int imgNum) {
        return new Intent(ACTION).putExtra(EXTRA_PHOTO_LIMIT, imgNum);
    }

    public static List<String> getImgsByData(Intent data) {
        return data.getStringArrayListExtra(MsUtil.EXTRA_PHOTO_PATHS);
    }
}
