/*
 * Gson maps the upload answer by field name: a settings block, plus a data list whose entries each
 * carry an image_url.
 */
package com.telberel.custom.skin.creator.result;

import java.util.List;

public class UploadImageResult {
    private Settings settings;
    private List<Image> data;

    public Settings getSettings() {
        return settings;
    }

    public List<Image> getData() {
        return data;
    }

    public static class Image {
        private String image_url;

        public String getImage_url() {
            return image_url;
        }
    }
}
