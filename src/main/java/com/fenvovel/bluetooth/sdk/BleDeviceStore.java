/*
 * Keeps one scan result per address, with later results for an address replacing earlier ones, and
 * getDeviceList returns a sorted copy.
 */
package com.fenvovel.bluetooth.sdk;

import com.fenvovel.bluetooth.sdk.search.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleDeviceStore {

    private final Map<String, SearchResult> mDeviceMap = new HashMap<>();

    public void addDevice(SearchResult searchResult) {
        if (searchResult == null) {
            return;
        }
        // put replaces any entry already held for this address.
        mDeviceMap.put(searchResult.getAddress(), searchResult);
    }

    public void removeDevice(SearchResult searchResult) {
        if (searchResult == null) {
            return;
        }
        if (mDeviceMap.containsKey(searchResult.getAddress())) {
            mDeviceMap.remove(searchResult.getAddress());
        }
    }

    public void clear() {
        mDeviceMap.clear();
    }

    public Map<String, SearchResult> getDeviceMap() {
        // Returns the backing map itself, so changes made by a caller change the store.
        return mDeviceMap;
    }

    public List<SearchResult> getDeviceList() {
        // Copies the values, so sorting never reorders or alters the map.
        List<SearchResult> list = new ArrayList<>(mDeviceMap.values());
        // Strongest signal first
        Collections.sort(list, new Comparator<SearchResult>() {
            @Override
            public int compare(SearchResult o1, SearchResult o2) {
                // Comparing o2 against o1 makes the order descending, so an rssi of -40 comes
                // before -70.
                return Integer.valueOf(o2.rssi).compareTo(o1.rssi);
            }
        });
        return list;
    }
}
