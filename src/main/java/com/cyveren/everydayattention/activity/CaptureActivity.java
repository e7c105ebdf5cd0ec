package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫一扫: decodes QR codes from the back camera's preview with ZXing and returns the text as the
 * "result" extra with RESULT_OK. Back or close returns RESULT_CANCELED, and so does a camera that
 * can't be opened.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @BindView(R.id.surface_view)
    SurfaceView mSurfaceView;

    private Camera mCamera;
    private boolean mHasSurface;
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Frames are decoded one at a time off the main thread; frames arriving meanwhile are dropped.
     */
    private ExecutorService mDecodeExecutor = Executors.newSingleThreadExecutor();
    private volatile boolean mDecoding;
    private boolean mResultSent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    public void initToolbar() {
        // No toolbar: the close button sits over the camera preview.
    }

    @OnClick(R.id.tv_close)
    public void onViewClicked() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!openCamera()) {
            failAndFinish();
            return;
        }
        if (mHasSurface) {
            startPreview(mSurfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mDecodeExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mCamera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    /**
     * Opens the back camera, or the first camera when there is none. False when no camera can be
     * opened (none present, in use, or the CAMERA permission refused).
     */
    private boolean openCamera() {
        if (mCamera != null) {
            return true;
        }
        try {
            mCamera = Camera.open();
            if (mCamera == null && Camera.getNumberOfCameras() > 0) {
                mCamera = Camera.open(0);
            }
        } catch (RuntimeException e) {
            mCamera = null;
        }
        return mCamera != null;
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Preview frames come in the default NV21 format, whose first width*height bytes
            // are the luminance plane that the decoder reads.
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            // The screen is portrait and the sensor landscape. QR codes decode at any rotation,
            // so only the shown picture is turned.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            failAndFinish();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void failAndFinish() {
        releaseCamera();
        Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (data == null || mDecoding || mResultSent) {
            return;
        }
        mDecoding = true;
        final int width = mPreviewWidth;
        final int height = mPreviewHeight;
        mDecodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String decoded = null;
                try {
                    decoded = decode(data, width, height);
                } finally {
                    // Without a result the next frame may be decoded.
                    if (decoded == null) {
                        mDecoding = false;
                    }
                }
                if (decoded == null) {
                    return;
                }
                final String text = decoded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deliverResult(text);
                    }
                });
            }
        });
    }

    private void deliverResult(String text) {
        if (mResultSent || isFinishing()) {
            return;
        }
        mResultSent = true;
        releaseCamera();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", text);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Decodes a QR code from a camera frame whose first width*height bytes are the luminance
     * plane (NV21 and other planar YUV formats). Returns the text, or null when the frame holds no
     * readable QR code.
     */
    static String decode(byte[] yuv, int width, int height) {
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = new QRCodeReader().decode(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
