/*
 * Turns hand-adjustment codes into fixed BlueCommands frames and sends them to the watch one at a
 * time through a queue. onCorrectTime picks a frame and addBleRequest queues it and tries to send.
 * processNextRequest writes one frame without awaiting a reply, then starts a thread that calls it
 * again to drain the rest. Frames go out only while BleStatus reports state 2; otherwise they wait
 * in the queue until a later addBleRequest call retries.
 */
package com.fenvovel.lanzoom.S4.helper.blue;

import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.common.helper.BleStatus;

import java.util.LinkedList;
import java.util.Queue;

public class CorrectTimeClient {
    private Queue<byte[]> mRequestQueue = new LinkedList<>();
    private byte[] mCurrentRequest;

    /**
     * Codes outside 1 to 9 match no case and send nothing.
     */
    public void onCorrectTime(int type){
        switch (type){
            case 1:
                //模拟按住按钮，继续顺时针方向走  针  顺时针
                rotateNeedle(BlueCommands.TOMCUHOURFORWARD);
                break;
            case 2:
                //模拟按住按钮，继续逆时针方向走  将时针逆时针
                rotateNeedle(BlueCommands.TOMCUHOURBACK);
                break;
            case 3:
                //将分针
                rotateNeedle(BlueCommands.TOMCUMINFORWARD);
                break;
            case 4:
                //将分针
                rotateNeedle(BlueCommands.TOMCUMINBACK);
                break;
            case 5:
                //将秒针
                rotateNeedle(BlueCommands.TOMCUSECONDFORWARD);
                break;
            case 6:
                //将秒针
                rotateNeedle(BlueCommands.TOMCUSECONDBACK);
                break;
            case 7:
                //停止时针走
                rotateNeedle(BlueCommands.TOMCUHOURSTOP);
                break;
            case 8:
                //停止分针走
                rotateNeedle(BlueCommands.TOMCUMINSTOP);
                break;
            case 9:
                //停止秒针走
                rotateNeedle(BlueCommands.TOMCUSECONDSTOP);
                break;
        }
    }

    // 发送指针转动的指令
    private void rotateNeedle(byte[] commandBuffer) {
        addBleRequest(commandBuffer);
    }

    protected void addBleRequest(byte[] qrequest) {
        // Locks the same monitor as the synchronized processNextRequest, so queuing and sending
        // never interleave across threads.
        synchronized (this) {
            mRequestQueue.offer(qrequest);
            processNextRequest();
        }
    }

    private synchronized void processNextRequest() {
        // 2 = connected and ready
        if (BleStatus.getInstance().getConnectState() != 2) {
            return;
        }

        if (mRequestQueue.isEmpty()) {
            return;
        }

        try {
            if (mRequestQueue.isEmpty()) {
                return;
            }
            mCurrentRequest = mRequestQueue.poll();
            S4BleManager.getProtocal().removeCommandResponse();
            S4BleManager.getProtocal().onWriteNoResponse(mCurrentRequest);
            // The follow-up thread blocks until this call releases the monitor, then sends the
            // next frame, so each write triggers the next until the queue is empty.
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            mCurrentRequest = null;
                            processNextRequest();
                        }
                    }
            ).start();
        } catch (Exception e) {
            // Any failure during the write drops every pending frame, not just the current one.
            mRequestQueue.clear();
        }
    }

    public synchronized void clear(){
        mRequestQueue.clear();
    }
}
