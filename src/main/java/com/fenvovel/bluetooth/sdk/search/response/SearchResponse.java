/*
 * Callbacks that a device search reports through: its start, each found device, its stop and its
 * cancel.
 */
package com.fenvovel.bluetooth.sdk.search.response;

import com.fenvovel.bluetooth.sdk.search.SearchResult;

/**
 * <p>des 搜索结果回调 (接口, 可被ProxyUtils包装)</p>
 */
public interface SearchResponse {

    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
