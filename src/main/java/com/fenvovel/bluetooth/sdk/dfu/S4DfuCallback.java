package com.fenvovel.bluetooth.sdk.dfu;

/**
 * 定义返回升级回调
 */
public interface S4DfuCallback {
    /**
     * Each method mirrors the same-named DfuProgressListener event, relayed unchanged by
     * utilDfuS4. address is the MAC of the device being updated.
     */
    void onDeviceConnecting(String address);//设备连接中
    void onDfuProcessStarting(String address); //升级初始化中...
    void onEnablingDfuMode(String address); //进入升级模式中...
    void onFirmwareValidating(String address); //固件校验中...
    void onDeviceDisconnecting(String address); //设备断开连接中...
    void onDfuCompleted(String address); //固件升级完成
    void onDfuAborted(String address); //固件升级已取消
    /**
     * <p>des 升级进度回调 DfuProgressListener#onProgressChanged()
     * @param address mac地址
     * @param percent 进度值
     * @param speed 当前写入速度
     * @param avgSpeed 平均写入速度
     * @param currentPart 当前发送的部分
     * @param partsTotal 固件文件中的数据段总数
     */
    void onProgressChanged(String address, int percent, float speed, float avgSpeed, int currentPart, int partsTotal);
    /**
     * <p>des 定义升级过程中回调错误信息 onError()
     * @param address mac地址
     * @param error 错误码
     * @param errorType 错误类型
     * @param message 错误信息
     */
    void onError(String address, int error, int errorType, String message);
}
