/*
 * Rewrites the EXIF metadata of the image at path. Setters collect tag values in a map. save opens
 * the file, optionally copies every non-empty tag from a source image, then applies the collected
 * values over them and writes once. Nothing touches the file before save.
 */
package com.dianping.holy.imageupload.model;

import android.media.ExifInterface;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Exif编辑器
 */
public class ExifEditor {

    private HashMap<String, String> attributes = new HashMap<>();

    private final String path;
    private String sourcePath = null;

    public ExifEditor(String path) {
        this.path = path;
    }

    /**
     * 设置属性的来源文件，需要可以访问
     *
     * @param sourcePath 来源的文件地址
     */
    public ExifEditor setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        return this;
    }

    public ExifEditor setImageWidth(int width) {
        this.attributes.put(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(width));
        return this;
    }

    public ExifEditor setImageLength(int height) {
        this.attributes.put(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(height));
        return this;
    }

    public ExifEditor setOrientation(int orientation) {
        this.attributes.put(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        return this;
    }

    /**
     * A null value is ignored, leaving any earlier value for that name in place.
     */
    public ExifEditor setAttribute(String name, String value) {
        if (value != null) {
            this.attributes.put(name, value);
        }
        return this;
    }

    public void save() {
        ExifInterface exifInterface;
        try {
            // If the target cannot be opened, save logs the error and returns without writing
            // anything.
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 设置属性的来源文件
        if (this.sourcePath != null) {
            try {
                ExifInterface source = new ExifInterface(this.sourcePath);
                // Reflection over the public TAG_ constants yields each tag name ExifInterface
                // defines, so all of them are copied without listing them by hand.
                Field[] fields = source.getClass().getFields();
                for (Field field : fields) {
                    if (field.getName().startsWith("TAG_")) {
                        String tag = field.get(source).toString();
                        String value = source.getAttribute(tag);
                        if (value != null && value.length() > 0) {
                            exifInterface.setAttribute(tag, value);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure midway keeps the tags already copied and still applies the collected
                // values.
                e.printStackTrace();
            }
        }
        // Applied after the copy, so explicitly set values override those taken from the source.
        for (Map.Entry<String, String> entry : this.attributes.entrySet()) {
            exifInterface.setAttribute(entry.getKey(), entry.getValue());
        }
        try {
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
