/*
 * Describes one upload: destination url, local file path, and the signature and time that
 * BeeUploader sends as headers.
 */
package com.dianping.holy.imageupload.model;

public class ImageInfo {

    /**
     * Fields default to empty strings, so they are null only when a constructor is given null.
     */
    public String url = "";

    public String path = "";

    public String signature = "";
    public String time = "";

    public ImageInfo() {
    }

    public ImageInfo(String destUrl, String fileUrl) {
        this.url = destUrl;
        this.path = fileUrl;
    }

    public ImageInfo(String destUrl, String fileUrl, String signature, String time) {
        this.url = destUrl;
        this.path = fileUrl;
        this.signature = signature;
        this.time = time;
    }

    @Override
    public String toString() {
        return "ImageInfo{" + "url='" + this.url + '\'' + ", path='" + this.path + '\'' + ", signature='" + this.signature + '\'' + ", time='" + this.time + '\'' + '}';
    }
}
