/*
 * Helpers for local images: showing a file through Universal Image Loader, turning picker results
 * or content URIs into file paths, checking image dimensions without decoding pixels, reading EXIF
 * rotation, and decoding a downsampled bitmap from a stream. The size checks and the sampled
 * decode all read width and height first with a bounds-only decode (inJustDecodeBounds). Path
 * lookup either decodes a file URI directly or queries the content provider for the MediaStore
 * DATA column.
 */
package com.dianping.luna.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ImageUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void displayFileImage(String path, ImageView iv) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{path, iv}, null,
                changeQuickRedirect, true, 416)) {
            PatchProxy.accessDispatchVoid(new Object[]{path, iv},
                    null, changeQuickRedirect, true, 416);
            return;
        }
        ImageLoader.getInstance().displayImage("file://" + path, iv);
    }

    /**
     * Get image path from data.
     */
    public static String getPathFromIntent(Context ctx, Intent data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{ctx, data}, null,
                changeQuickRedirect, true, 417)) {
            return (String) PatchProxy.accessDispatch(new Object[]{ctx, data},
                    null, changeQuickRedirect, true, 417);
        }
        // Returns an empty string for a null intent or URI, a URL-decoded path for file URIs, and
        // null when the provider returns no cursor. Otherwise it returns the DATA column of the
        // first row, or an empty string with a toast if reading that row throws.
        String path = "";
        if (data != null) {
            final Uri originalUri = data.getData();
            if (originalUri != null) {
                if ("file".equals(originalUri.getScheme())) {
                    try {
                        path = URLDecoder.decode(originalUri.toString().replaceFirst("file://", ""), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        path = null;
                    }
                } else {
                    final Cursor cursor = ctx.getContentResolver().query(originalUri, null, null, null, null);
                    if (cursor == null) {
                        return null;
                    }
                    try {
                        cursor.moveToFirst();
                        final int pathColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        path = cursor.getString(pathColumnIndex);
                    } catch (Exception e) {
                        Toast.makeText(ctx, "请换一个文件夹试试！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        path = "";
                    } finally {
                        // Once the query has returned a cursor, it is closed on every path.
                        cursor.close();
                    }
                }
            }
        }
        return path;
    }

    /**
     * Check whether image size is valid
     */
    public static boolean isImageSizeValid(String path) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{path}, null,
                changeQuickRedirect, true, 418)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{path},
                    null, changeQuickRedirect, true, 418);
        }
        // Returns false only when the decoded width or height is below 200. A missing file or
        // other exception leaves the result true. A stream that is not an image leaves outWidth
        // and outHeight at -1, which counts as too small.
        boolean result = true;
        try {
            final FileInputStream in = new FileInputStream(path);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Fills only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            if (options.outWidth < 200 || options.outHeight < 200) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Check whether image is big enough.
     *
     * @param path
     * @param width  big enough width
     * @param height big enough height
     */
    public static boolean isImageSizeAtLeast(String path, int width, int height) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{path, width, height}, null,
                changeQuickRedirect, true, 419)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{path, width, height},
                    null, changeQuickRedirect, true, 419);
        }
        // Same bounds check with caller-given minimums. For example, a 1024x768 image passes
        // 800x600 and fails 800x800. Errors again leave true.
        boolean result = true;
        try {
            final FileInputStream in = new FileInputStream(path);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            if (options.outWidth < width || options.outHeight < height) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decode bitmap from input stream with proper sample size.
     *
     * @param preferredConfig color config.
     * @param is              input stream.
     * @param reqWidth        required width.
     * @param reqHeight       required height.
     * @return bitmap
     */
    public static Bitmap decodeSampledBitmap(Bitmap.Config preferredConfig, InputStream is, int reqWidth, int reqHeight) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{preferredConfig, is, reqWidth, reqHeight}, null,
                changeQuickRedirect, true, 422)) {
            return (Bitmap) PatchProxy.accessDispatch(new Object[]{preferredConfig, is, reqWidth, reqHeight},
                    null, changeQuickRedirect, true, 422);
        }
        Bitmap result;
        final byte[] data;
        try {
            // The whole stream is buffered because it is decoded twice, once for bounds and once
            // for pixels, and a plain InputStream cannot be rewound. An IOException returns null,
            // and the stream is never closed here, so the caller still owns it.
            data = readAllBytes(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inPreferredConfig = preferredConfig;
        // These two flags let older Android versions reclaim the pixel memory, and newer versions
        // ignore them.
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be turned off again, or the second decode would return only bounds and no bitmap.
        options.inJustDecodeBounds = false;

        // Null if the bytes are not a decodable image.
        result = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return result;
    }

    /**
     * Copies the stream to its end in 4 KB chunks without closing it.
     */
    private static byte[] readAllBytes(InputStream is) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * Get image EXIF rotation.
     *
     * @param path   image path.
     */
    public static int getExifRotation(String path) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{path}, null, changeQuickRedirect, true, 424)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{path},
                    null, changeQuickRedirect, true, 424);
        }
        // Any orientation other than the three plain rotations (mirrored ones, a missing tag, or
        // an unreadable file) gives 0.
        int imageRotation = 0;
        try {
            final ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    imageRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    imageRotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    imageRotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageRotation;
    }

    /**
     * Doubles the sample size while both half-dimensions divided by it still exceed the request.
     * Example: 4000x3000 for 800x600 has halves 2000x1500. At 1, 2000>800 and 1500>600, giving 2.
     * At 2, 1000>800 and 750>600, giving 4. At 4, 375 is not above 600, so the result is 4 and the
     * decode is 1000x750. The result is always a power of two, and -1 only for null options.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (options == null) {
            return -1;
        }
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 根据uri获取图片对应的本地路径
     */
    public static String getRealPathFromUri(Context ctx, Uri uri) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{ctx, uri}, null,
                changeQuickRedirect, true, 433)) {
            return (String) PatchProxy.accessDispatch(new Object[]{ctx, uri},
                    null, changeQuickRedirect, true, 433);
        }
        if (uri == null) {
            return null;
        }
        // A URI without a scheme, or with the file scheme, returns its path. Content URIs are
        // queried for DATA, and any other scheme returns null.
        String scheme = uri.getScheme();
        if (scheme == null)
            return uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                String[] proj = new String[1];
                // The item id is the text after the last ':' of the last segment, so
                // ".../image:42" looks up _id 42 in external images. Any other URI, or an
                // empty id, queries the URI itself.
                String[] pathFragments = uri.getLastPathSegment().split(":");
                String contentItemId = pathFragments[pathFragments.length - 1];
                proj[0] = MediaStore.Images.Media.DATA;
                if (pathFragments.length > 1 && "image".equals(pathFragments[0])
                        && !TextUtils.isEmpty(contentItemId)) {
                    cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, "_id=?", new String[]{contentItemId}, null);
                } else {
                    cursor = ctx.getContentResolver().query(uri, proj, null, null, null);
                }
                // A null last path segment or a null cursor throws inside the try and ends in the
                // catch, so the method returns null.
                int column_index = cursor.getColumnIndex(proj[0]);
                String path = null;
                // An empty result set leaves path null.
                if (cursor.moveToFirst()) {
                    path = cursor.getString(column_index);
                }
                return path;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
