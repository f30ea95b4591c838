package com.brivolia.wifishare.activity;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.brivolia.wifishare.model.ActionNames;
import com.brivolia.wifishare.model.WifiConfig;

/**
 * Logs the connect analytics event with the same source label as the main list's share event, then
 * connects to the captured item.
 */
final class ConnectListener implements android.content.DialogInterface.OnClickListener {

    final WifiListAdapter adapter;
    private final WifiConfig item;

    ConnectListener(WifiListAdapter wifilistadapter, WifiConfig wificonfig) {
        adapter = wifilistadapter;
        item = wificonfig;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        MobclickAgent.onEvent(adapter.activity.context, ActionNames.actionConnect, "\u9996\u9875\u5217\u8868\u9875");
        adapter.activity.controller.connect(item);
    }
}
