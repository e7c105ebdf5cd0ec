// Stand-in for PictureViewer (com.SuperKotlin.pictureviewer), a Kotlin library no registry serves: what
// ImagePagerActivity shows (image URLs, first position, page number on/off, placeholder). The download
// path and needDownload are kept as given; the save button they switch on is left out, since every caller
// passes needDownload(false).
package com.SuperKotlin.pictureviewer;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureConfig implements Serializable {
    final ArrayList<String> listData;
    final int position;
    final String downloadPath;
    final boolean isShowNumber;
    final boolean needDownload;
    final int resId;

    private PictureConfig(Builder builder) {
        listData = builder.listData;
        position = builder.position;
        downloadPath = builder.downloadPath;
        isShowNumber = builder.isShowNumber;
        needDownload = builder.needDownload;
        resId = builder.resId;
    }

    public static class Builder {
        private ArrayList<String> listData = new ArrayList<>();
        private int position;
        private String downloadPath;
        private boolean isShowNumber = true;
        private boolean needDownload;
        private int resId;

        public Builder setListData(ArrayList<String> listData) {
            this.listData = listData == null ? new ArrayList<String>() : listData;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
            return this;
        }

        public Builder setIsShowNumber(boolean isShowNumber) {
            this.isShowNumber = isShowNumber;
            return this;
        }

        public Builder needDownload(boolean needDownload) {
            this.needDownload = needDownload;
            return this;
        }

        /** The library's spelling. */
        public Builder setPlacrHolder(int resId) {
            this.resId = resId;
            return this;
        }

        public PictureConfig build() {
            return new PictureConfig(this);
        }
    }
}
