/*
 * Models a picture-list response as a list of Results entries, each holding one image url; the
 * list and each url stay null until set, so callers check before iterating.
 */
package com.cyveren.everydayattention.test;

import java.util.List;

/**
 * gank.io picture list used by the image test screen.
 */
public class ImageViewTestModel {
    private List<Results> results;

    public List<Results> getResults() {
        return results;
    }

    public void setResults(List<Results> results) {
        this.results = results;
    }

    public static class Results {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
