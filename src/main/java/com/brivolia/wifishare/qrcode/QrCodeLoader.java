/*
 * Generates a QR code for one WifiConfig on a background thread while a spinner dialog is shown.
 * onPreExecute shows the dialog. doInBackground encodes the config, saves the PNG through
 * FileStore and records the entry in QrCodeHistory. onPostExecute dismisses the dialog and reports
 * to the QrCallback. The config is kept in a field between the background step and the result
 * step.
 */
package com.brivolia.wifishare.qrcode;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brivolia.wifishare.model.WifiConfig;
import com.brivolia.wifishare.exception.ShareException;
import com.brivolia.wifishare.util.FileStore;
import com.brivolia.wifishare.util.QrCodeHistory;
import com.brivolia.wifishare.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

public final class QrCodeLoader extends AsyncTask {
	private Context context;
	private QrCallback callback;
	private WifiConfig info;
	private ProgressDialog progressDialog;

	public QrCodeLoader(Context context, QrCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Returns null when the config is null or encoding fails, and then nothing is saved or
	 * recorded. The bitmap is still returned if saving fails, so onSuccess may then receive a null
	 * path.
	 */
	private Bitmap generateBitmap(WifiConfig... configs) {
		Bitmap bitmap = null;
		// This is kept in a field because onPostExecute reads info.imagePath after the background
		// work has finished.
		info = configs[0];
		if (info != null) {
			try {
				try {
					bitmap = EncodingHandler.createQRCode(info.toWifiString(),
							400);
				} catch (ShareException e1) {
					e1.printStackTrace();
				}
				if (bitmap != null) {
					String path = FileStore.getInstance(context)
							.saveImage(info.ssid, bitmap);
					info.imagePath = path;
					QrCodeHistory.getInstance(context).saveEntry(info.ssid,
							info);
				}
			} catch (WriterException e1) {
				e1.printStackTrace();
			}
		}

		return bitmap;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return generateBitmap((WifiConfig) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		// The dialog is created in onPreExecute, so the task must be started through execute() for
		// it to exist here.
		progressDialog.dismiss();
		if (bitmap == null) {
			if (callback != null) {
				callback.onError();
			}
		} else {
			if (callback != null) {
				callback.onSuccess(info.imagePath, bitmap);
			}
		}
		super.onPostExecute(bitmap);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(null);
		progressDialog.setMessage("正在生成二维码,请稍后...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		super.onPreExecute();
	}

}
