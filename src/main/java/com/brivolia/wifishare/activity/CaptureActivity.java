package com.brivolia.wifishare.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Previews the back camera and decodes its frames; the first QR code found is returned as
 * EXTRA_RESULT with RESULT_OK.
 */
public final class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	public static final String EXTRA_RESULT = "result";

	private final QRCodeReader reader = new QRCodeReader();
	private SurfaceHolder holder;
	/**
	 * The camera can open before or after the surface exists, so this records whether the surface
	 * is there between its created and destroyed callbacks.
	 */
	private boolean hasSurface;
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		setContentView(preview);
		holder = preview.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open throws when the camera is held elsewhere and returns null when there is no
		// back camera. Either case shows a toast and ends the activity.
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "\u65E0\u6CD5\u6253\u5F00\u6444\u50CF\u5934", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The preview callback is cleared before release so that no frame is delivered for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	/**
	 * The preview needs both the camera and the surface, whichever comes last starts it.
	 */
	private void startPreview() {
		if (camera == null || !hasSurface) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		hasSurface = true;
		startPreview();
	}

	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasSurface = false;
	}

	/**
	 * Frames come as NV21, whose first width x height bytes are the luminance.
	 */
	public void onPreviewFrame(byte[] data, Camera previewCamera) {
		// The size is read from the camera that sent the frame, so it describes this buffer.
		Camera.Size size = previewCamera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
			finish();
		} catch (ReaderException e) {
			// No code in this frame: wait for the next one.
		} finally {
			// The reader is reset after every frame, whether or not a code was found in it.
			reader.reset();
		}
	}
}
