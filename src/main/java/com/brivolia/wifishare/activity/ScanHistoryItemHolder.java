/*
 * Caches the child views of one scan-history row, both the header and the expandable bottom panel,
 * so ScanHistoryAdapter can rebind recycled rows. The adapter keeps it as the row's tag and reads
 * it back on header clicks.
 */
package com.brivolia.wifishare.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ScanHistoryItemHolder {

    final ScanHistoryAdapter adapter;
    LinearLayout bottomLayout;
    ImageView codeImage;
    TextView connect;
    TextView copy;
    TextView encodeValue;
    ImageView expandArrow;
    TextView keyValue;
    ImageView lock;
    LinearLayout passwordLayout;
    TextView scanTime;
    TextView share;
    ImageView signalLevel;
    TextView ssid;
    TextView ssidValue;
    RelativeLayout topLayout;

    public ScanHistoryItemHolder(ScanHistoryAdapter scanhistoryadapter) {
        adapter = scanhistoryadapter;
    }
}
