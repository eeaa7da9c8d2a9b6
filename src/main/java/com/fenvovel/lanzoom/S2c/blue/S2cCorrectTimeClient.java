/*
 * Queues needle-adjustment bytes and writes them to the device without waiting for a response. A
 * move goes through addBleRequest, which enqueues it and calls processNextRequest under the
 * object's lock. Each successful write starts a thread that calls processNextRequest again, so
 * while connected the queue drains one write per thread.
 */
package com.fenvovel.lanzoom.S2c.blue;

import com.fenvovel.lanzoom.common.helper.BleStatus;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 修复时间的指针操作
 */
public class S2cCorrectTimeClient {
    private Queue<byte[]> mRequestQueue = new LinkedList<byte[]>();
    private byte[] mCurrentRequest = null;

    /**
     * 按类型调整指针
     *
     * @param type 1：时针向前，2：时针向后，3：分针向前，4：分针向后，5：秒针向前，6：秒针向后
     */
    public void onCorrectTime(int type) {
        // Types outside 1 to 6 do nothing.
        switch (type) {
            case 1:
                //时针向前  S2cCommands.TOMCUHOURFORWARD
                rotateNeedle(S2cCommands.TOMCUHOURFORWARD);
                break;
            case 2:
                //时针向后 S2cCommands.TOMCUHOURBACK
                rotateNeedle(S2cCommands.TOMCUHOURBACK);
                break;
            case 3:
                //分针向前 TOMCUMINFORWARD
                rotateNeedle(S2cCommands.TOMCUMINFORWARD);
                break;
            case 4:
                //分针向后 TOMCUMINBACK
                rotateNeedle(S2cCommands.TOMCUMINBACK);
                break;
            case 5:
                //秒针向前 TOMCUSECONDFORWARD
                rotateNeedle(S2cCommands.TOMCUSECONDFORWARD);
                break;
            case 6:
                //秒针向后 TOMCUSECONDBACK
                rotateNeedle(S2cCommands.TOMCUSECONDBACK);
                break;
        }
    }


    /**
     * 调整指针
     *
     * @param splitCommand 指针命令
     */
    private void rotateNeedle( byte[] splitCommand) {
        addBleRequest(splitCommand);
    }

    protected void addBleRequest(byte[] request) {
        // Holds this object's lock, the same one processNextRequest takes.
        synchronized (this) {
            mRequestQueue.offer(request);
            processNextRequest();
        }
    }

    /**
     * 队例出对 单个的命令进行操作
     */
    private synchronized void processNextRequest() {
        //1.判断蓝牙连接状态（2：已连接）
        if (BleStatus.getInstance().getConnectState() != 2) {
            // When the device is not connected, the request stays queued and is sent only when a
            // later addBleRequest runs.
            return;
        }
        //2.如果 请求队例中为null 这退出
        if (mRequestQueue.isEmpty()) {
            return;
        }

        try {
            if (mRequestQueue.isEmpty()) {
                return;
            }
            // poll removes the head before the write, so a command whose write fails is not
            // retried.
            mCurrentRequest = mRequestQueue.poll();
            S2cBleManager.getProtocal().onWriteNoResponse(mCurrentRequest);
            //开一条线程，再拿下一条命令继续执行。
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The new thread blocks on the object's lock until the current holder releases
                    // it, then sends the next queued command.
                    mCurrentRequest = null;
                    processNextRequest();
                }
            }).start();
        } catch (final Exception e) {
            // Any exception from the write drops every pending command.
            mRequestQueue.clear();
        }
    }

    public void clear() {
        mRequestQueue.clear();
    }
}
