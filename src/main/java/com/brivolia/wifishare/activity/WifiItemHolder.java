/*
 * Caches one main-list row's child views so WifiListAdapter can rebind a recycled row without
 * repeated findViewById lookups; it is stored as the row view's tag.
 */
package com.brivolia.wifishare.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class WifiItemHolder {

    TextView description;
    ImageView lock;
    TextView more;
    RelativeLayout parentLayout;
    ImageView signalLevel;
    TextView ssid;
    LinearLayout ssidLayout;
    final WifiListAdapter adapter;

    public WifiItemHolder(WifiListAdapter wifilistadapter) {
        adapter = wifilistadapter;
    }
}
