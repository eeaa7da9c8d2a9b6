package com.fenvovel.bluetooth.sdk.connect.response;

import android.os.Bundle;

/**
 * <p>des 通用结果回调</p>
 */
public interface BleGeneralResponse extends BleTResponse<Bundle> {}
