/*
 * Background task that writes QR image bytes to the file store under the network's SSID, using the
 * owning controller's context; when the bytes are null, nothing is written.
 */
package com.brivolia.wifishare.c;

import android.os.AsyncTask;

import com.brivolia.wifishare.model.WifiConfig;
import com.brivolia.wifishare.util.FileStore;

final class SaveCodeTask extends AsyncTask<Void, Void, Void> {
	final WifiController owner ;
	private WifiConfig wifiCode;
	private byte[] imageBytes;

	public SaveCodeTask(WifiController controller, WifiConfig wifiCode,
			byte[] qrBytes) {
		this.owner = controller ;
		this.wifiCode = wifiCode;
		this.imageBytes = qrBytes;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		if (imageBytes != null) {

			FileStore.getInstance(owner.context).saveScanBytes(wifiCode.ssid,
					imageBytes);
		}
		return null;
	}

}
