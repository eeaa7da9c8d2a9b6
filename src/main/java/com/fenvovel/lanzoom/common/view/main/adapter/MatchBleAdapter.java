/*
 * Lists Bluetooth search results, showing each device's name, its address after "ID:", and a
 * signal icon chosen from the result's rssi. Rows reuse a ViewHolder stored in the view tag, and
 * setDeviceList swaps in a new list and refreshes the rows.
 */
package com.fenvovel.lanzoom.common.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.fenvovel.bluetooth.sdk.search.SearchResult;
import com.fenvovel.lanzoom.R;

import java.util.ArrayList;
import java.util.List;

public class MatchBleAdapter extends BaseAdapter {


    private List<SearchResult> deviceList = new ArrayList<>();

    public MatchBleAdapter(Context context) {

    }

    /**
     * Stores the reference itself, so the list must not be null, and changes the caller makes
     * later appear on the next redraw.
     */
    public void setDeviceList(List<SearchResult> deviceList) {
        this.deviceList = deviceList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public SearchResult getItem(int i) {
        return deviceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder viewholder;
        if (view == null) {
            view = View.inflate(APPContextHelper.getApplicationContext(), R.layout.listview_item_matchingble, null);
            viewholder = new ViewHolder();
            viewholder.tv_ble_name = (TextView) view.findViewById(R.id.tv_ble_name);
            viewholder.tv_tip = (TextView) view.findViewById(R.id.tv_tip);
            viewholder.iv_ble = (ImageView) view.findViewById(R.id.iv_ble);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }
        viewholder.tv_tip.setText(deviceList.get(i).getName());
        viewholder.tv_ble_name.setText("ID:" + deviceList.get(i).getAddress());
        // rssi is bucketed in steps of 10: at least -60 gives icon_ble_f, at least -70 gives
        // icon_ble_three, at least -80 gives icon_ble_two, at least -90 gives icon_ble_o, and
        // anything lower gives icon_ble_z. For example, -75 fails the first two tests and gets
        // icon_ble_two.
        if (deviceList.get(i).rssi >= -60) {
            viewholder.iv_ble.setImageResource(R.drawable.icon_ble_f);
        } else if (deviceList.get(i).rssi >= -70 && deviceList.get(i).rssi < -60) {
            viewholder.iv_ble.setImageResource(R.drawable.icon_ble_three);
        } else if (deviceList.get(i).rssi >= -80 && deviceList.get(i).rssi < -70) {
            viewholder.iv_ble.setImageResource(R.drawable.icon_ble_two);
        } else if (deviceList.get(i).rssi >= -90 && deviceList.get(i).rssi < -80) {
            viewholder.iv_ble.setImageResource(R.drawable.icon_ble_o);
        } else if (deviceList.get(i).rssi < -90) {
            viewholder.iv_ble.setImageResource(R.drawable.icon_ble_z);
        }
        return view;
    }

    class ViewHolder {
        ImageView iv_ble;
        TextView tv_ble_name;
        TextView tv_tip;
    }
}
