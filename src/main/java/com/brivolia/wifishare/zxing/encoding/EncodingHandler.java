/*
 * Turns text into a square black-on-white Bitmap with ZXing's QRCodeWriter. ShowScanResultActivity
 * uses it, and so do the tests that decode codes back.
 */
package com.brivolia.wifishare.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public final class EncodingHandler {

	private EncodingHandler() {
	}

	/**
	 * A size x size QR code, black on white. The text is encoded as UTF-8 so that Chinese SSIDs
	 * survive.
	 */
	public static Bitmap createQRCode(String text, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		// Pixels are laid out row by row at index y*size+x; for example, size 400 gives 160000
		// ints, and pixel (3,2) sits at 803.
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}
}
