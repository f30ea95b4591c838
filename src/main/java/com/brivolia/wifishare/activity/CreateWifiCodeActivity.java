/*
 * Reads a WifiConfig from the launching intent and, when it has no password, fills one from
 * ConnectHistory. It makes the code at once when a password is known or the network is open.
 * generate copies the edited password into wifiConfig and hands it to QrCodeLoader, which reports
 * back through onSuccess or onError. onSuccess keeps the bitmap that the tests decode. Share hands
 * over wifiConfig as it stood after the last generate, so text typed since then is not in it.
 */
package com.brivolia.wifishare.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivolia.wifishare.c.WifiController;
import com.brivolia.wifishare.exception.ShareException;
import com.brivolia.wifishare.model.EncryptionType;
import com.brivolia.wifishare.model.WifiConfig;
import com.brivolia.wifishare.qrcode.QrCallback;
import com.brivolia.wifishare.qrcode.QrCodeLoader;
import com.brivolia.wifishare.util.StringUtils;
import com.erweima.wifimm.R;

/**
 * Makes the code of the network given as the extra "WifiInfo", and saves or shares it.
 */
public final class CreateWifiCodeActivity extends Activity implements View.OnClickListener, QrCallback {

	Context context;
	Bitmap bitmap;
	WifiConfig wifiConfig;
	private WifiController controller;
	private EditText passwordText;
	private ImageView codeImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_code);
		context = this;
		controller = new WifiController(this);
		// The extra must be present, since the lines below read its ssid and encryption without a
		// null check.
		wifiConfig = (WifiConfig) getIntent().getSerializableExtra("WifiInfo");
		passwordText = (EditText) findViewById(R.id.et_shareKey);
		codeImage = (ImageView) findViewById(R.id.iv_code_image);
		((TextView) findViewById(R.id.tv_ssid)).setText(wifiConfig.ssid);
		((TextView) findViewById(R.id.tv_encode_method)).setText(wifiConfig.encryption.toString());
		findViewById(R.id.btn_generate).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		if (StringUtils.isEmpty(wifiConfig.password)) {
			// ConnectHistory keeps the whole Wi-Fi text of each network connected to.
			String connected = controller.connectHistory.getEntry(wifiConfig.ssid);
			try {
				// A stored entry that won't parse leaves the password unchanged, and no entry at
				// all sets it to null; for example, a stored "WIFI:T:WPA;S:Home;P:kept;;" gives
				// "kept".
				wifiConfig.password = connected == null ? null : WifiConfig.parse(connected).password;
			} catch (ShareException e) {
				e.printStackTrace();
			}
		}
		passwordText.setText(wifiConfig.password);
		// Open networks need no password, so their code is made even when the field is empty.
		if (!StringUtils.isEmpty(wifiConfig.password) || EncryptionType.NOPASS == wifiConfig.encryption) {
			generate();
		}
	}

	private void generate() {
		String password = passwordText.getText().toString();
		// Checks the field text, not wifiConfig.password, so what the user typed is what counts;
		// for NOPASS an empty field passes.
		if (EncryptionType.NOPASS != wifiConfig.encryption && StringUtils.isEmpty(password)) {
			Toast.makeText(context, "\u5BC6\u7801\u4E0D\u80FD\u4E3A\u7A7A", Toast.LENGTH_LONG).show();
			return;
		}
		// Written back before the loader runs, so the generated code and any later share carry the
		// typed password.
		wifiConfig.password = password;
		new QrCodeLoader(this, this).execute(wifiConfig);
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_generate:
				generate();
				break;
			case R.id.btn_save:
				new SaveImageTask(this).execute();
				break;
			// Only the three buttons carry this listener, so default means btn_share.
			default:
				// Shares the image QrCodeLoader saved, or the text alone when there is none yet.
				controller.exportCodeImage(wifiConfig);
				break;
		}
	}

	/**
	 * path is not kept; the bitmap is held both for display and for tests that decode it.
	 */
	public void onSuccess(String path, Bitmap bitmap) {
		this.bitmap = bitmap;
		codeImage.setImageBitmap(bitmap);
	}

	public void onError() {
		Toast.makeText(context, "\u4E8C\u7EF4\u7801\u751F\u6210\u5931\u8D25", Toast.LENGTH_LONG).show();
	}
}
