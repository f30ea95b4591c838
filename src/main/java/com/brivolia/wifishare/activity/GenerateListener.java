/*
 * Dialog button handler that passes the WifiConfig captured at construction to the controller's
 * openCreateCode when clicked. The main list attaches it to the negative button of the
 * current-network dialog.
 */
package com.brivolia.wifishare.activity;

import android.content.DialogInterface;

import com.brivolia.wifishare.model.WifiConfig;

final class GenerateListener implements android.content.DialogInterface.OnClickListener {

    final WifiListAdapter adapter;
    private final WifiConfig item;

    GenerateListener(WifiListAdapter wifilistadapter, WifiConfig wificonfig) {
        adapter = wifilistadapter;
        item = wificonfig;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        adapter.activity.controller.openCreateCode(item);
    }
}
