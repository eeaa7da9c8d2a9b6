package com.fenvovel.bluetooth.sdk.connect.response;

/**
 * <p>des MTU结果回调</p>
 */
public interface BleMtuResponse extends BleTResponse<Integer> {}
