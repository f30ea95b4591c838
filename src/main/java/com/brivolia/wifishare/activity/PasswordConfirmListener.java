package com.brivolia.wifishare.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.brivolia.wifishare.model.WifiConfig;
import com.brivolia.wifishare.util.StringUtils;

/**
 * Positive button of the password prompt. An empty entry only shows a toast and leaves the item
 * unchanged. Otherwise the text becomes the item's password and the item is connected to.
 */
final class PasswordConfirmListener implements android.content.DialogInterface.OnClickListener {

    final WifiListAdapter adapter;
    private final EditText passwordText;
    private final WifiConfig item;

    PasswordConfirmListener(WifiListAdapter wifilistadapter, EditText edittext, WifiConfig wificonfig) {
        adapter = wifilistadapter;
        passwordText = edittext;
        item = wificonfig;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        String password = passwordText.getText().toString();
        if (StringUtils.isEmpty(password)) {
            Toast.makeText(adapter.activity.context, "\u5BC6\u7801\u4E0D\u80FD\u4E3A\u7A7A", Toast.LENGTH_LONG).show();
            return;
        } else {
            dialoginterface.dismiss();
            item.password = password;
            adapter.activity.controller.connect(item);
            return;
        }
    }
}
