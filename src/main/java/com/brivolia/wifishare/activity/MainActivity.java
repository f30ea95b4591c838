/*
 * Builds the network list through WifiController and rebuilds it on each resume and whenever the
 * system reports new scan results or a network-state change. The receiver is registered only
 * between onResume and onPause. refresh also records the current connection in wifiInfo. The scan
 * and history buttons hand off to the controller, and a capture result comes back through
 * onActivityResult under request code 200 for the controller to show.
 */
package com.brivolia.wifishare.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.brivolia.wifishare.c.WifiController;
import com.brivolia.wifishare.model.WifiConfig;
import com.erweima.wifimm.R;

/**
 * The launcher: lists nearby, coded and saved networks, and opens scanning and scan history.
 */
public final class MainActivity extends Activity implements View.OnClickListener {

	Context context;
	WifiController controller;
	LayoutInflater inflater;
	WifiInfo wifiInfo;
	private WifiListAdapter<WifiConfig> adapter;

	private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		inflater = getLayoutInflater();
		controller = new WifiController(this);
		controller.initWifi();
		// Starts with no items; the refresh in onResume fills it.
		adapter = new WifiListAdapter<WifiConfig>(this, null);
		((ListView) findViewById(R.id.lv_wifi)).setAdapter(adapter);
		findViewById(R.id.btn_scan).setOnClickListener(this);
		findViewById(R.id.btn_history).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Paired with the unregister in onPause; the pair must stay balanced, because
		// unregistering a receiver that isn't registered throws.
		registerReceiver(wifiReceiver, filter);
		refresh();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(wifiReceiver);
		super.onPause();
	}

	private void refresh() {
		wifiInfo = controller.getConnectionInfo();
		adapter.setItems(controller.buildWifiList());
	}

	public void onClick(View view) {
		if (view.getId() == R.id.btn_scan) {
			controller.openCapture();
		} else {
			controller.openScanHistory();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A capture that could not open the camera finishes without a result and is ignored here,
		// as is any other request code.
		if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
			controller.openScanResult(data.getStringExtra(CaptureActivity.EXTRA_RESULT));
		}
	}
}
