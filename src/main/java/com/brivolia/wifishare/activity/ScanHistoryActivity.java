/*
 * Calls initHistory before listHistory on a HistoryController, then shows the returned WifiRecords
 * through a ScanHistoryAdapter. The list is read once in onCreate and is not refreshed afterwards.
 */
package com.brivolia.wifishare.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.brivolia.wifishare.c.HistoryController;
import com.brivolia.wifishare.model.WifiRecord;
import com.erweima.wifimm.R;

/**
 * Lists the scanned codes, newest first.
 */
public final class ScanHistoryActivity extends Activity {

	Context context;
	HistoryController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_history);
		context = this;
		controller = new HistoryController(this);
		controller.initHistory();
		((ListView) findViewById(R.id.lv_history))
				.setAdapter(new ScanHistoryAdapter<WifiRecord>(this, controller.listHistory()));
	}
}
