/*
 * Tracks one image's thumbnail path, file path, upload state and shop photo.
 */
package com.dianping.luna.imgupload.model;

public class UploadImageInfo
{
    public String thumbnailPath;
    public String filePath;
    public int uploadState;
    public boolean uploaded = false;
    public ShopImageData shopImage;
}
