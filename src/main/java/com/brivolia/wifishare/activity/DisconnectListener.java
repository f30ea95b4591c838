/*
 * Button handler for the main list's current-network dialog. Any click asks the main activity's
 * controller to disconnect, and the button index is ignored.
 */
package com.brivolia.wifishare.activity;

import android.content.DialogInterface;

final class DisconnectListener implements android.content.DialogInterface.OnClickListener {

    final WifiListAdapter adapter;

    DisconnectListener(WifiListAdapter wifilistadapter) {
        adapter = wifilistadapter;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        adapter.activity.controller.disconnect();
    }
}
