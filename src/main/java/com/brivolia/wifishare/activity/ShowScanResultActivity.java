/*
 * Parses the scanned text as Wi-Fi QR text. Text that isn't one is shown raw with the bottom bar
 * hidden, and setup stops there. For a Wi-Fi code, it fills the SSID, password and encryption
 * views and draws the scanned text again as a 400 x 400 code. The connect button then hands the
 * config and that code's PNG bytes to WifiController.saveAndConnect.
 */
package com.brivolia.wifishare.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolia.wifishare.c.WifiController;
import com.brivolia.wifishare.exception.ShareException;
import com.brivolia.wifishare.model.WifiConfig;
import com.brivolia.wifishare.zxing.encoding.EncodingHandler;
import com.erweima.wifimm.R;
import com.google.zxing.WriterException;

import java.io.ByteArrayOutputStream;

/**
 * Shows the text of a scanned code given as the extra "result". A Wi-Fi code is shown as a network
 * that can be connected to; any other text is shown as it is.
 */
public final class ShowScanResultActivity extends Activity implements View.OnClickListener {

	private WifiController controller;
	private WifiConfig config;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_result);
		String text = getIntent().getStringExtra("result");
		try {
			config = WifiConfig.parse(text);
		} catch (ShareException e) {
			((TextView) findViewById(R.id.tv_descripe)).setText(text);
			findViewById(R.id.ll_bottom).setVisibility(View.GONE);
			// Returning here leaves controller and config null, but the connect listener is never
			// set, so onClick cannot run with them.
			return;
		}
		controller = new WifiController(this);
		controller.initWifi();
		((TextView) findViewById(R.id.tv_ssid_value)).setText(config.ssid);
		((TextView) findViewById(R.id.tv_key_value)).setText(config.password);
		((TextView) findViewById(R.id.tv_encode_value)).setText(config.encryption.toString());
		try {
			// The scanned text is encoded as it is, rather than rebuilt from config, so the image
			// matches what was scanned.
			bitmap = EncodingHandler.createQRCode(text, 400);
			((ImageView) findViewById(R.id.iv_code_image)).setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		findViewById(R.id.tv_connect).setOnClickListener(this);
	}

	public void onClick(View view) {
		byte[] codeBytes = null;
		// If encoding failed, codeBytes stays null and the connection still goes ahead.
		if (bitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			codeBytes = out.toByteArray();
		}
		try {
			controller.saveAndConnect(config, codeBytes);
		} catch (ShareException e) {
			e.printStackTrace();
		}
	}
}
