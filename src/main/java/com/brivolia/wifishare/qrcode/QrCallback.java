/*
 * Receives a generated QR bitmap with its saved file path, or a failure signal.
 */
package com.brivolia.wifishare.qrcode;

import android.graphics.Bitmap;

public interface QrCallback {

	void onSuccess(String path, Bitmap bitmap);

	void onError();
}
