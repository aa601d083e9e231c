/*
 * Process-wide entry point for image uploads: a lazily created singleton that must receive an
 * ImageUploadConfig through init before upload or getConfig is used. Init stores the config and
 * initializes the config's Uploader. Each upload overload fills in defaults and delegates to that
 * Uploader. Uploaders may call back into getConfig during a transfer, as BeeUploader does for its
 * client-id header.
 */
package com.dianping.holy.imageupload;

import com.dianping.holy.imageupload.provider.DefaultImageInfoProvider;
import com.dianping.holy.imageupload.uploader.Uploader;

/**
 * 图片上传 client
 */
public class ImageUploader {

    private static ImageUploader instance = null;

    private ImageUploadConfig config;

    private Uploader uploader;

    /**
     * 使用ImageUploadConfig 初始化ImageUploader.
     * 必须在使用ImageUploader之前初始化，否则无法使用
     */
    public synchronized void init(ImageUploadConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("ImageUploader configuration can not be initialized with null");
        }
        // Only the first non-null config is kept; later calls return without touching it, so the
        // Uploader is initialized once. The config must carry an Uploader, since init is called on
        // it directly.
        if (this.config == null) {
            this.config = config;

            uploader = this.config.getUploader();
            uploader.init();
        }
    }

    private ImageUploader() { }

    public static ImageUploader getInstance() {
        if (instance == null) {
            synchronized (ImageUploader.class) {
                if (instance == null) {
                    instance = new ImageUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 上传图片{@link UploadCallback#onSuccess(UploadResult)} 名称不含signature
     *
     * @param filePath 文件路径
     * @param callback 回调
     */
    public void upload(final String filePath, final UploadCallback callback) {
        // Passes an empty string as the token.
        upload(filePath, "", callback);
    }

    /**
     * 上传图片{@link UploadCallback#onSuccess(UploadResult)} 名称含signature
     *
     * @param url      上传token
     * @param filePath 文件路径
     * @param callback 回调
     */
    public void upload(final String filePath, final String url, final UploadCallback callback) {
        // Creates a fresh DefaultImageInfoProvider for each upload.
        upload(filePath, url, new DefaultImageInfoProvider(), callback);
    }

    /**
     * 上传图片{@link UploadCallback#onSuccess(UploadResult)} 名称含signature
     *
     * @param path     文件路径
     * @param provider 文件前置处理 例如签名
     * @param callback 回调
     */
    public void upload(final String path, final String token, final DefaultImageInfoProvider provider, final UploadCallback callback) {
        checkInitialized();
        uploader.upload(path, token, provider, callback);
    }

    public ImageUploadConfig getConfig() {
        checkInitialized();
        return config;
    }

    private void checkInitialized() {
        if (config == null) {
            throw new IllegalStateException("ImageUploader must be init with configuration before using");
        }
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Unlike upload, this skips checkInitialized; uploader stays null until init has run.
        uploader.release();
    }
}
