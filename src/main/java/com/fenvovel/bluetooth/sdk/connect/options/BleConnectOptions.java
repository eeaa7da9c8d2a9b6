/*
 * Immutable connect parameters built through Builder. Both retry counts are extra attempts after
 * the first try, and both timeouts are milliseconds passed to postDelayed. Builder defaults give
 * one attempt per stage and 30000 ms timeouts.
 */
package com.fenvovel.bluetooth.sdk.connect.options;

/**
 * <p>des 连接参数: 连接与发现服务的重试次数和超时(毫秒)</p>
 */
public class BleConnectOptions {

    /**
     * Example: 2 allows up to three connect attempts; a negative value behaves like 0, since the
     * comparison with the try count is then never true.
     */
    private int connectRetry;
    private int serviceDiscoverRetry;
    /**
     * How long one connect attempt may wait for the link before it counts as a failure with the
     * timeout code.
     */
    private int connectTimeout;
    private int serviceDiscoverTimeout;

    private BleConnectOptions(Builder builder) {
        this.connectRetry = builder.connectRetry;
        this.serviceDiscoverRetry = builder.serviceDiscoverRetry;
        this.connectTimeout = builder.connectTimeout;
        this.serviceDiscoverTimeout = builder.serviceDiscoverTimeout;
    }

    public int getConnectRetry() {
        return connectRetry;
    }

    public int getServiceDiscoverRetry() {
        return serviceDiscoverRetry;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getServiceDiscoverTimeout() {
        return serviceDiscoverTimeout;
    }

    /**
     * The setters accept any int without checks and return the Builder, so calls can be chained
     * before build().
     */
    public static class Builder {
        private int connectRetry = 0;
        private int serviceDiscoverRetry = 0;
        private int connectTimeout = 30000;
        private int serviceDiscoverTimeout = 30000;

        public Builder setConnectRetry(int retry) {
            this.connectRetry = retry;
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            this.serviceDiscoverRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeout) {
            this.serviceDiscoverTimeout = timeout;
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
