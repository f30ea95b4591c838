/*
 * Dialog button handler that passes its captured WifiConfig to the controller's openCreateCode,
 * the same call GenerateListener makes. The main list attaches it to the negative button for
 * code-sourced networks.
 */
package com.brivolia.wifishare.activity;

import android.content.DialogInterface;

import com.brivolia.wifishare.model.WifiConfig;

final class ViewCodeListener implements android.content.DialogInterface.OnClickListener {

    final WifiListAdapter adapter;
    private final WifiConfig item;

    ViewCodeListener(WifiListAdapter wifilistadapter, WifiConfig wificonfig) {
        adapter = wifilistadapter;
        item = wificonfig;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        adapter.activity.controller.openCreateCode(item);
    }
}
