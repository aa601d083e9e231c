/*
 * Stand-in for ZXing's Android scanner screen (com.google.zxing.client.android.CaptureActivity),
 * which no repository serves; the app's scanner subclasses it and overrides the hooks below. A
 * camera is a device, so this is a plain stand-in that lets the code run: it opens the back camera
 * with android.hardware.Camera, shows the preview on the first SurfaceView of the content view,
 * and decodes each preview frame with zxing core (on the main thread) until one holds a code.
 * Every onResume starts a fresh scan.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder holder;
    private boolean decoded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is not kept on here, unlike ZXing's CaptureActivity, whose onCreate adds
        // FLAG_KEEP_SCREEN_ON to the window before it sets its layout.
        onSetContentView();
    }

    /**
     * Sets the screen; the default is a bare preview surface.
     */
    protected void onSetContentView() {
        setContentView(new SurfaceView(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        decoded = false;
        SurfaceView preview = findSurfaceView(getWindow().getDecorView());
        holder = preview == null ? null : preview.getHolder();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera unavailable", e);
            return;
        }
        camera.setPreviewCallback(this);
        if (holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
            startPreview();
        } else if (holder != null) {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (holder != null) {
            holder.removeCallback(this);
        }
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    private static SurfaceView findSurfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurfaceView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * A frame in the camera's default NV21 format; the first one holding a code ends the scan.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (decoded || data == null || frameCamera == null) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        // The whole preview frame is decoded here, unlike ZXing's CaptureActivity, whose
        // CameraManager crops the luminance source to the viewfinder's framing rectangle.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return;
        } finally {
            reader.reset();
        }
        decoded = true;
        // the thumbnail is half the frame's size
        Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        handleDecode(result, barcode, 0.5f);
    }

    /**
     * A code was found: a URI goes to handleDecodeUri, an e-mail address to handleDecodeEmail, other
     * text to handleNoParse; text nobody took is shown and the scan goes on.
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // Nothing beeps or vibrates on a find here, unlike ZXing's CaptureActivity, whose
        // handleDecode plays the BeepManager's sound and vibration for a live scan.
        ParsedResult parsed = ResultParser.parseResult(rawResult);
        if (parsed.getType() == ParsedResultType.URI) {
            handleDecodeUri(Uri.parse(((URIParsedResult) parsed).getURI()));
        } else if (parsed.getType() == ParsedResultType.EMAIL_ADDRESS) {
            String[] tos = ((EmailAddressParsedResult) parsed).getTos();
            handleDecodeEmail(tos != null && tos.length > 0 ? tos[0] : "");
        } else if (!handleNoParse()) {
            Toast.makeText(this, rawResult.getText(), Toast.LENGTH_LONG).show();
            decoded = false;
        }
    }

    public void handleDecodeUri(Uri uri) {
    }

    public void handleDecodeEmail(String email) {
    }

    /**
     * Returns true when the subclass dealt with text that is neither a URI nor an e-mail address.
     */
    public boolean handleNoParse() {
        return false;
    }
}
