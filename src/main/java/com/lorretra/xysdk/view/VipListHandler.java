/*
 * Fills the VIP page when its data message arrives. The JSON is parsed by VipInfoParser, the
 * activity refreshes its info, and the list gets a header plus a new adapter.
 */
package com.lorretra.xysdk.view;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.lorretra.xysdk.data.VipInfoParser;
import com.lorretra.xysdk.tools.ResourceUtil;

import org.json.JSONObject;

final class VipListHandler extends Handler {
    final VIPActivity activity;

    VipListHandler(VIPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // the VIP data arrives as a JSON string
            case 2014:
                try {
                    String json = (String) message.obj;
                    // A parse failure, or an obj that is not a String, is only logged; the refresh
                    // and list setup still run afterwards.
                    VipInfoParser.parseVipInfo(new JSONObject(json));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.refreshVipInfo();
                VIPActivity.VipListAdapter vipListAdapter = activity.new VipListAdapter();
                View layout;
                // Landscape picks the wide header layout; portrait and any other orientation value
                // pick the portrait layout.
                if (activity.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layout = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity.getApplicationContext(), "layout", "xysdk_vip_center_title_list_item"), null);
                } else {
                    layout = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity.getApplicationContext(), "layout", "xysdk_vip_center_title_list_item_portrait"), null);
                }

                // The header is added before setAdapter, which is the order older ListView
                // versions require. Each 2014 message adds one more header.
                activity.listView.addHeaderView(layout);
                activity.listView.setAdapter(vipListAdapter);
                break;
            // Other message codes are ignored.
            default:
                break;
        }
    }
}
