/*
 * Binds WifiRecord entries to expandable rows on the scan history screen and routes their button
 * taps. getView inflates a row once, stores a ScanHistoryItemHolder as its tag, and registers this
 * adapter as the click listener of the header and the three action buttons. Each bind then writes
 * the row's position into those views' tags. onClick reads the position back, fetches the record,
 * and either sends its WifiConfig to the activity's controller or toggles the bottom panel. The
 * expanded state lives in each record's selected flag, so it survives row recycling and is
 * reapplied on every bind.
 */
package com.brivolia.wifishare.activity;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.erweima.wifimm.R;
import com.umeng.analytics.MobclickAgent;
import com.brivolia.wifishare.model.ActionNames;
import com.brivolia.wifishare.model.EncryptionType;
import com.brivolia.wifishare.model.WifiConfig;
import com.brivolia.wifishare.model.WifiRecord;
import com.brivolia.wifishare.util.StringUtils;

import java.util.List;

final class ScanHistoryAdapter<T> extends BaseAdapter implements View.OnClickListener {

    final ScanHistoryActivity activity;
    LayoutInflater inflater;
    private List<T> items;
    /**
     * Drawables for signal levels 0 to 4, in that order; getView indexes this array by
     * WifiConfig.signalLevel.
     */
    int[] signalIcons = { R.drawable.ic_signal_0, R.drawable.ic_signal_1, R.drawable.ic_signal_2, R.drawable.ic_signal_3, R.drawable.ic_signal_4 };

    /**
     * The list is a raw List held by reference, and its elements are cast to WifiRecord when
     * bound. A null list gives an empty adapter through getCount.
     */
    public ScanHistoryAdapter(ScanHistoryActivity scanhistoryactivity, List list) {
        activity = scanhistoryactivity;
        items = list;
        inflater = LayoutInflater.from(scanhistoryactivity.context);
    }

    public final int getCount() {
        // A null list counts as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    public final Object getItem(int i) {
        // Out-of-range positions return null instead of throwing; for example, position 3 of a
        // three-element list gives null.
        return i >= 0 && i < getCount() ? items.get(i) : null;
    }

    public final long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        if (i >= 0 && i < getCount()) {
            ScanHistoryItemHolder scanhistoryitemholder;
            // A row is inflated and wired only when no recycled view is offered. Its listeners are
            // set once here because this one adapter handles every row and reads the position from
            // tags at click time.
            if (view == null) {
                view = inflater.inflate(R.layout.scan_history_item, null);
                scanhistoryitemholder = new ScanHistoryItemHolder(this);
                scanhistoryitemholder.signalLevel = (ImageView) view.findViewById(R.id.iv_signal_level);
                scanhistoryitemholder.lock = (ImageView) view.findViewById(R.id.iv_lock);
                scanhistoryitemholder.expandArrow = (ImageView) view.findViewById(R.id.iv_up_down_trigle);
                scanhistoryitemholder.ssid = (TextView) view.findViewById(R.id.tv_ssid);
                scanhistoryitemholder.scanTime = (TextView) view.findViewById(R.id.tv_scan_time);
                scanhistoryitemholder.bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
                scanhistoryitemholder.ssidValue = (TextView) view.findViewById(R.id.tv_ssid_value);
                scanhistoryitemholder.keyValue = (TextView) view.findViewById(R.id.tv_key_value);
                scanhistoryitemholder.encodeValue = (TextView) view.findViewById(R.id.tv_encode_value);
                scanhistoryitemholder.codeImage = (ImageView) view.findViewById(R.id.iv_code_image);
                scanhistoryitemholder.connect = (TextView) view.findViewById(R.id.tv_connect);
                scanhistoryitemholder.share = (TextView) view.findViewById(R.id.tv_share);
                scanhistoryitemholder.copy = (TextView) view.findViewById(R.id.tv_copy);
                scanhistoryitemholder.topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
                scanhistoryitemholder.passwordLayout = (LinearLayout) view.findViewById(R.id.ll_password);
                scanhistoryitemholder.topLayout.setOnClickListener(this);
                scanhistoryitemholder.share.setOnClickListener(this);
                scanhistoryitemholder.copy.setOnClickListener(this);
                scanhistoryitemholder.connect.setOnClickListener(this);
                view.setTag(scanhistoryitemholder);
            } else {
                // A recycled row already carries the holder stored at its first inflate.
                scanhistoryitemholder = (ScanHistoryItemHolder) view.getTag();
            }
            WifiRecord wifirecord = (WifiRecord) getItem(i);
            WifiConfig wificonfig = wifirecord.wifi;
            // signalLevel indexes signalIcons directly, so it must be 0 to 4; any other value
            // throws.
            scanhistoryitemholder.signalLevel.setBackgroundResource(signalIcons[wificonfig.signalLevel]);
            if (EncryptionType.NOPASS == wificonfig.encryption) {
                scanhistoryitemholder.lock.setVisibility(View.GONE);
            } else {
                scanhistoryitemholder.lock.setVisibility(View.VISIBLE);
            }
            // Reapplying the record's expanded state matters because a recycled row may still show
            // the previous record's panel state.
            if (wifirecord.selected) {
                scanhistoryitemholder.expandArrow.setBackgroundResource(R.drawable.trigle_up);
                scanhistoryitemholder.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                scanhistoryitemholder.expandArrow.setBackgroundResource(R.drawable.trigle_down);
                scanhistoryitemholder.bottomLayout.setVisibility(View.GONE);
            }
            // With no file the image is cleared; otherwise a recycled row would keep the previous
            // record's code image.
            if (wifirecord.file != null) {
                Uri uri = Uri.fromFile(wifirecord.file);
                scanhistoryitemholder.codeImage.setImageURI(uri);
            } else {
                scanhistoryitemholder.codeImage.setImageDrawable(null);
            }
            scanhistoryitemholder.ssid.setText(wificonfig.ssid);
            scanhistoryitemholder.scanTime.setText(wifirecord.date);
            scanhistoryitemholder.ssidValue.setText(wificonfig.ssid);
            // A null or empty password hides the whole password row. keyValue may keep text from
            // an earlier binding, but it stays out of sight.
            if (StringUtils.isEmpty(wificonfig.password)) {
                scanhistoryitemholder.passwordLayout.setVisibility(View.GONE);
            } else {
                scanhistoryitemholder.passwordLayout.setVisibility(View.VISIBLE);
                scanhistoryitemholder.keyValue.setText(wificonfig.password);
            }
            // Open networks get a fixed label, and every other encryption type shows the enum's
            // toString.
            if (wificonfig.encryption == EncryptionType.NOPASS) {
                scanhistoryitemholder.encodeValue.setText("\u4E0D\u52A0\u5BC6");
            } else {
                scanhistoryitemholder.encodeValue.setText(wificonfig.encryption.toString());
            }
            // Tags are refreshed on every bind because a recycled view keeps its listeners, and
            // onClick turns the tag back into the current position.
            scanhistoryitemholder.topLayout.setTag(Integer.valueOf(i));
            scanhistoryitemholder.connect.setTag(Integer.valueOf(i));
            scanhistoryitemholder.copy.setTag(Integer.valueOf(i));
            scanhistoryitemholder.share.setTag(Integer.valueOf(i));
            return view;
        } else {
            // Positions outside 0 to getCount()-1 get no view.
            return null;
        }
    }

    public final void onClick(View view) {
        // Every view routed here carries the Integer position set in getView. The record is looked
        // up again rather than cached, so the list's current contents decide what is acted on.
        int i = ((Integer) view.getTag()).intValue();
        WifiRecord wifirecord = (WifiRecord) getItem(i);
        switch (view.getId()) {
            default:
                return;
            // Copy puts the Wi-Fi text on the clipboard, share shares it with the record's file,
            // and connect connects to the network. Each logs its analytics event first.
            case R.id.tv_copy:
                MobclickAgent.onEvent(activity.context, ActionNames.actionCopy, "\u626B\u63CF\u5386\u53F2\u5217\u8868\u9875");
                activity.controller.copyToClipboard(wifirecord.wifi);
                return;
            case R.id.tv_share:
                MobclickAgent.onEvent(activity.context, ActionNames.actionShare, "\u626B\u63CF\u5386\u53F2\u5217\u8868\u9875");
                activity.controller.share(wifirecord.wifi, wifirecord.file);
                return;
            case R.id.tv_connect:
                MobclickAgent.onEvent(activity.context, ActionNames.actionConnect, "\u626B\u63CF\u5386\u53F2\u5217\u8868\u9875");
                activity.controller.connect(wifirecord.wifi);
                return;
            case R.id.rl_top:
                // The header's parent is expected to be the row root whose tag holds the holder
                // set in getView; the cast fails if rl_top sits under a different parent.
                LinearLayout linearlayout = (LinearLayout) view.getParent();
                ScanHistoryItemHolder scanhistoryitemholder = (ScanHistoryItemHolder) linearlayout.getTag();
                // Collapsing logs nothing; only expanding records the spread event.
                if (wifirecord.selected) {
                    scanhistoryitemholder.bottomLayout.setVisibility(View.GONE);
                    scanhistoryitemholder.expandArrow.setBackgroundResource(R.drawable.trigle_down);
                } else {
                    MobclickAgent.onEvent(activity.context, ActionNames.actionSpread);
                    scanhistoryitemholder.bottomLayout.setVisibility(View.VISIBLE);
                    scanhistoryitemholder.expandArrow.setBackgroundResource(R.drawable.trigle_up);
                }
                // The flag flips after the views change, so the next getView for this position
                // redraws the same state.
                wifirecord.selected = !wifirecord.selected;
                return;
        }
    }
}
