/*
 * Encodes a WifiRecord's config as a QR code of size 400 in the background and writes it to the
 * scan directory through FileStore. It then attaches the written file to the record. There is no
 * UI step: the caller sees the outcome only through record.file, which stays unchanged on any
 * failure.
 */
package com.brivolia.wifishare.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brivolia.wifishare.model.WifiConfig;
import com.brivolia.wifishare.model.WifiRecord;
import com.brivolia.wifishare.exception.ShareException;
import com.brivolia.wifishare.util.FileStore;
import com.brivolia.wifishare.util.StringUtils;
import com.brivolia.wifishare.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

import java.io.File;

public final class QrCodeTask extends AsyncTask {
	private Context context;

	public QrCodeTask(Context context) {
		this.context = context;
	}

	private Void generateQrCode(WifiRecord... records) {
		WifiRecord record = records[0];
		if (record != null) {
			WifiConfig wifi = record.wifi;
			try {
				Bitmap bitmap = null;
				try {
					bitmap = EncodingHandler.createQRCode(wifi.toWifiString(),
							400);
				} catch (ShareException e1) {
					e1.printStackTrace();
				}
				if (bitmap != null) {
					String path = FileStore.getInstance(context).saveScanImage(
							wifi.ssid, bitmap);
					// record.file is set only when the path is non-empty and the file exists on
					// disk.
					if (!StringUtils.isEmpty(path)) {
						File file = new File(path);
						if (file.exists()) {
							record.file = file;
						}
					}
				}
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return generateQrCode((WifiRecord) params[0]);
	}

}
