/*
 * Shows the main screen's list of WifiConfig networks and turns taps into connect, disconnect,
 * password or code actions. getView compares each item with MainActivity's current WifiInfo to
 * choose its status text, labels the more button by whether the item has a TWOCODE source, and
 * stores the row position in that button's tag. onClick reads that position back. A row tap walks
 * a fixed order of checks that may open one of the AlertDialogs whose listeners call back into
 * activity.controller. A more tap either exports or creates a code. setItems swaps in a new list
 * and invalidates the view.
 */
package com.brivolia.wifishare.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.erweima.wifimm.R;
import com.umeng.analytics.MobclickAgent;
import com.brivolia.wifishare.model.ActionNames;
import com.brivolia.wifishare.model.EncryptionType;
import com.brivolia.wifishare.model.ShareMode;
import com.brivolia.wifishare.model.WifiConfig;
import com.brivolia.wifishare.util.StringUtils;

import java.util.List;

final class WifiListAdapter<T> extends BaseAdapter implements View.OnClickListener {

    final MainActivity activity;
    /**
     * Drawables for signal levels 0 to 4, in that order; getView indexes this array by
     * WifiConfig.signalLevel.
     */
    int[] signalIcons = {
            R.drawable.ic_signal_0, R.drawable.ic_signal_1, R.drawable.ic_signal_2, R.drawable.ic_signal_3, R.drawable.ic_signal_4
    };
    /**
     * The list is held by reference, and its elements are cast to WifiConfig wherever they are
     * read.
     */
    List<T> items;

    public WifiListAdapter(MainActivity mainactivity, List list) {
        activity = mainactivity;
        items = list;
    }

    public final int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public final T getItem(int i) {
        // There is no range check here, so List.get throws for a position outside the list.
        return items.get(i);
    }

    public final long getItemId(int i) {
        // Every row reports id 0.
        return 0L;
    }

    @SuppressLint("NewApi")
    public final View getView(int i, View view, ViewGroup viewgroup) {
        WifiItemHolder wifiitemholder;
        String description;
        // Views are inflated through the activity's shared inflater only when no recycled row is
        // offered; recycled rows bring their holder back from the tag.
        if (view == null) {
            view = activity.inflater.inflate(R.layout.wifi_item, null);
            wifiitemholder = new WifiItemHolder(this);
            wifiitemholder.ssid = (TextView) view.findViewById(R.id.tv_ssid);
            wifiitemholder.description = (TextView) view.findViewById(R.id.tv_descripe);
            wifiitemholder.lock = (ImageView) view.findViewById(R.id.iv_lock);
            wifiitemholder.more = (TextView) view.findViewById(R.id.btn_more);
            wifiitemholder.signalLevel = (ImageView) view.findViewById(R.id.iv_signal_level);
            wifiitemholder.ssidLayout = (LinearLayout) view.findViewById(R.id.ll_ssid);
            wifiitemholder.parentLayout = (RelativeLayout) view.findViewById(R.id.rl_parent);
            view.setTag(wifiitemholder);
        } else {
            wifiitemholder = (WifiItemHolder) view.getTag();
        }
        // The description is reset on every bind so a recycled row never keeps an earlier row's
        // text. It stays empty for open or other unmatched encryption types.
        description = "";
        WifiConfig wificonfig = (WifiConfig) items.get(i);
        wifiitemholder.ssid.setText(wificonfig.ssid);
        // The item is treated as not current when there is no WifiInfo, its SSID is empty, or the
        // SSID matches neither the bare nor the quoted name. Android may report the SSID in double
        // quotes, so for ssid Home both Home and "Home" count as a match.
        if (activity.wifiInfo == null || StringUtils.isEmpty(activity.wifiInfo.getSSID()) || !activity.wifiInfo.getSSID().equals(wificonfig.ssid) && !activity.wifiInfo.getSSID().equals("\"" + wificonfig.ssid + "\"")) {
            // Off the current network, a scanned item shows its encryption text, while an item
            // from any other source shows a fixed message instead.
            if (wificonfig.hasSource(ShareMode.SCAN)) {
                if (EncryptionType.WPAORWPA2 == wificonfig.encryption) {
                    description = "\u901A\u8FC7WPA/WPA2\u8FDB\u884C\u4FDD\u62A4";
                } else if (EncryptionType.WEP == wificonfig.encryption) {
                    description = "\u901A\u8FC7WEP\u8FDB\u884C\u4FDD\u62A4";
                }
                wifiitemholder.description.setText(description);
            } else {
                wifiitemholder.description.setText("\u4E0D\u5728\u8303\u56F4\u5185");
            }
        } else {
            android.net.wifi.SupplicantState supplicantstate = activity.wifiInfo.getSupplicantState();
            // A matching SSID alone is not enough. Unless the SSID is a carrier SSID, the current
            // BSSID must also equal the item's for the row to show as connected; otherwise the
            // encryption text is shown.
            if (android.net.wifi.SupplicantState.COMPLETED == supplicantstate) {
                boolean isCarrier = activity.controller.isCarrierSsid(wificonfig.ssid);
                // An empty current BSSID counts as a mismatch; for example, a null BSSID with a
                // non-carrier SSID shows the encryption text, not connected.
                if (!isCarrier && (StringUtils.isEmpty(activity.wifiInfo.getBSSID()) || !activity.wifiInfo.getBSSID().equals(wificonfig.bssid))) {
                    if (EncryptionType.WPAORWPA2 == wificonfig.encryption) {
                        description = "\u901A\u8FC7WPA/WPA2\u8FDB\u884C\u4FDD\u62A4";
                    } else if (EncryptionType.WEP == wificonfig.encryption) {
                        description = "\u901A\u8FC7WEP\u8FDB\u884C\u4FDD\u62A4";
                    }
                    wifiitemholder.description.setText(description);
                } else {
                    wifiitemholder.description.setText(R.string.connected);
                }
            } else if (android.net.wifi.SupplicantState.DISCONNECTED == supplicantstate) {
                wifiitemholder.description.setText("\u8FDE\u63A5\u5931\u8D25");
            } else {
                wifiitemholder.description.setText("\u6B63\u5728\u8FDE\u63A5");
            }
        }
        // The position goes in the more button's tag, and a row tap also reads it from there
        // through the holder.
        wifiitemholder.more.setTag(Integer.valueOf(i));
        // Listeners are set on every bind, but the same adapter instance handles all rows, so
        // rebinding only replaces it with itself.
        wifiitemholder.more.setOnClickListener(this);
        wifiitemholder.parentLayout.setOnClickListener(this);
        // TWOCODE items are labelled with the share string and all others with the create string,
        // matching the two branches of the more handler.
        if (wificonfig.hasSource(ShareMode.TWOCODE)) {
            wifiitemholder.more.setText(R.string.share);
        } else {
            wifiitemholder.more.setText(R.string.create);
        }
        // The lock icon is hidden only for open networks.
        if (EncryptionType.NOPASS == wificonfig.encryption) {
            wifiitemholder.lock.setVisibility(View.GONE);
        } else {
            wifiitemholder.lock.setVisibility(View.VISIBLE);
        }
        // signalLevel indexes signalIcons directly, so it must be 0 to 4; any other value throws.
        wifiitemholder.signalLevel.setBackgroundResource(signalIcons[wificonfig.signalLevel]);
        return view;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_parent: {
                // Takes the holder from the clicked view's tag and the position from its more
                // button, so this depends on rl_parent carrying the holder as its tag.
                int position = ((Integer) ((WifiItemHolder) view.getTag()).more.getTag()).intValue();
                WifiConfig wificonfig = (WifiConfig) getItem(position);
                // For scanned networks, checks run in this order: the current-network dialog, the
                // dialog for code-sourced items, direct connect for saved configurations, open
                // networks connecting straight away, and finally a password prompt.
                if (wificonfig.hasSource(ShareMode.SCAN)) {
                    // Starts as true so a matching BSSID keeps it set; only a BSSID mismatch on a
                    // non-carrier SSID can clear it.
                    boolean isCurrent = true;
                    // Unlike getView, this also requires a non-empty BSSID, so a connected network
                    // with no reported BSSID skips the current-network dialog.
                    if (activity.wifiInfo != null && !StringUtils.isEmpty(activity.wifiInfo.getSSID()) && !StringUtils.isEmpty(activity.wifiInfo.getBSSID()) && (activity.wifiInfo.getSSID().equals(wificonfig.ssid) || activity.wifiInfo.getSSID().equals("\"" + wificonfig.ssid + "\""))) {
                        // a different BSSID only counts as the current network for a carrier SSID
                        if (!activity.wifiInfo.getBSSID().equals(wificonfig.bssid)) {
                            isCurrent = activity.controller.isCarrierSsid(wificonfig.ssid);
                        }
                        // When the network matches but is not COMPLETED, or isCurrent is false,
                        // control falls through to the later checks. For example, the same SSID
                        // with a different BSSID and a non-carrier name goes on to the TWOCODE
                        // check.
                        if (isCurrent && android.net.wifi.SupplicantState.COMPLETED == activity.wifiInfo.getSupplicantState()) {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                            builder.setTitle(wificonfig.ssid);
                            builder.setPositiveButton("\u65AD\u5F00", new DisconnectListener(this));
                            String codeButton;
                            // The negative button's label depends on the TWOCODE source, but both
                            // labels use GenerateListener.
                            if (wificonfig.hasSource(ShareMode.TWOCODE)) {
                                codeButton = "\u67E5\u770B";
                            } else {
                                codeButton = "\u751F\u6210";
                            }
                            builder.setNegativeButton(codeButton, new GenerateListener(this, wificonfig));
                            builder.show();
                            return;
                        }
                    }
                    if (wificonfig.hasSource(ShareMode.TWOCODE)) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                        builder.setTitle(wificonfig.ssid);
                        builder.setPositiveButton("\u8FDE\u63A5", new ConnectListener(this, wificonfig));
                        builder.setNegativeButton("\u67E5\u770B", new ViewCodeListener(this, wificonfig));
                        builder.show();
                        return;
                    }
                    // Saved configurations connect without asking for a password.
                    if (wificonfig.hasSource(ShareMode.CONFIGURATION)) {
                        activity.controller.connectSaved(wificonfig);
                        return;
                    }
                    if (EncryptionType.NOPASS == wificonfig.encryption) {
                        activity.controller.connect(wificonfig);
                        return;
                    }
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                    // The prompt is inflated on each tap, so each dialog has its own EditText for
                    // PasswordConfirmListener to read.
                    View inputView = activity.inflater.inflate(R.layout.wifi_add_input, null);
                    EditText edittext = (EditText) inputView.findViewById(R.id.et_shareKey);
                    TextView textview = (TextView) inputView.findViewById(R.id.tv_encode_method);
                    // Anything that is not WEP is labelled WPA/WPA2 here, since open networks have
                    // already returned above.
                    if (EncryptionType.WEP == wificonfig.encryption) {
                        textview.setText("WEP");
                    } else {
                        textview.setText("WPA/WPA2");
                    }
                    // The prompt's positive button validates the entered password before the item
                    // is connected to.
                    builder.setTitle(wificonfig.ssid).setIcon(null).setView(inputView).setNegativeButton("\u53D6\u6D88", null).setPositiveButton("\u786E\u5B9A", new PasswordConfirmListener(this, edittext, wificonfig));
                    builder.show();
                    return;
                } else {
                    // Items with no SCAN source never connect from a row tap; they go straight to
                    // openCreateCode.
                    activity.controller.openCreateCode(wificonfig);
                    return;
                }
            }
            case R.id.btn_more: {
                int position = ((Integer) view.getTag()).intValue();
                // A stale position past the end of the current list is ignored.
                if (position < items.size()) {
                    WifiConfig wificonfig = (WifiConfig) getItem(position);
                    if (wificonfig.hasSource(ShareMode.TWOCODE)) {
                        MobclickAgent.onEvent(activity.context, ActionNames.actionShare, "\u9996\u9875\u5217\u8868\u9875");
                        activity.controller.exportCodeImage(wificonfig);
                        return;
                    } else {
                        MobclickAgent.onEvent(activity.context, ActionNames.actionEncode);
                        activity.controller.openCreateCode(wificonfig);
                        return;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Replaces the list reference and calls notifyDataSetInvalidated, so the list view drops its
     * view of the old data and redraws from the new items.
     */
    public final void setItems(List<T> list) {
        items = list;
        notifyDataSetInvalidated();
    }

}
