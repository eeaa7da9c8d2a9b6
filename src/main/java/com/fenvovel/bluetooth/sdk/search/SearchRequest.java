/*
 * Scan settings fixed once Builder builds them: how long each BLE scan round lasts in
 * milliseconds, and how many rounds run. The class has no setters, so the Builder is the only way
 * to choose them.
 */
package com.fenvovel.bluetooth.sdk.search;

/**
 * <p>des 搜索请求: BLE扫描时长(毫秒)与扫描次数</p>
 */
public class SearchRequest {

    private int duration;
    private int times;

    private SearchRequest(int duration, int times) {
        this.duration = duration;
        this.times = times;
    }

    public int getDuration() {
        return duration;
    }

    public int getTimes() {
        return times;
    }

    public static class Builder {
        /**
         * These defaults apply when no search method is called: one round of 10000 ms.
         */
        private int duration = 10000;
        private int times = 1;

        public Builder searchBluetoothLeDevice(int duration) {
            // Asks for a single round.
            return searchBluetoothLeDevice(duration, 1);
        }

        /**
         * Scans times rounds of duration ms each, one after the other.
         */
        public Builder searchBluetoothLeDevice(int duration, int times) {
            this.duration = duration;
            // Clamped to at least one round, so 0 or -3 becomes 1. Duration is stored as given,
            // unchecked.
            this.times = Math.max(times, 1);
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration, times);
        }
    }
}
