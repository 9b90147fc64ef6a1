/*
 * Holds image notice data parsed from JSON. This includes a list of pages, each with an id, theme,
 * click settings, path and image size, plus a footer height and domain.
 */
package com.pridalio.android.gamebase.imagenotice.data;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.util.StringUtility;

import java.util.List;

public class ImageNoticeInfo extends ValueObject {

    public List<PageInfo> pageList;
    public int footerHeight;
    public String domain;

    public class PageInfo {
        public long imageNoticeId;
        public String theme;
        public String clickType;
        public String clickScheme;
        public String path;
        public ImageInfo imageInfo;
    }

    public class ImageInfo {
        public int width;
        public int height;
    }

    /**
     * Returns null for a null or empty string and also when ValueObject.fromJson throws anything,
     * so callers check for null instead of catching.
     */
    public static ImageNoticeInfo from(String data) {
        if (StringUtility.isNullOrEmpty(data)) {
            return null;
        }

        try {
            return ValueObject.fromJson(data, ImageNoticeInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

}
