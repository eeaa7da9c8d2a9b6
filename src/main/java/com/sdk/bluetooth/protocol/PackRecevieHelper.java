/*
 * Reassembles notification fragments into whole frames bounded by FLAG_START and FLAG_END bytes.
 * handlePack sorts each fragment by those flags, the little-endian length in bytes 3 and 4 and the
 * isBigPackage state, appends it through cpContent, and on completion returns a copy and resets
 * through recevieInit. A Handler timer, started by the caller with startTimer, calls onTimeOut if
 * 30 seconds pass while the last step is not RECEVIE_END.
 */
package com.sdk.bluetooth.protocol;

import android.os.Handler;
import android.util.Log;

import com.sdk.bluetooth.protocol.command.base.BaseResp;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;
import com.sdk.bluetooth.utils.BaseUtil;

import java.util.Arrays;

/**
 * 拆包助手类
 * 
 * 
 */

public class PackRecevieHelper {
    private static final String TAG = PackRecevieHelper.class.getSimpleName();
    
    private PackRecevieListener packRecevieListener;

    private final static int TIMEOUT = 1000 * 30;//超时时间
    
    private int nowIndex = 0;//数据index
    private int nowStep;//当前步骤

    /**
     * True while a frame spanning several fragments is still open.
     */
    private boolean isBigPackage = false;

    private byte[] recevieBuffer;

    public synchronized BaseResp handlePack(byte[] content) {//拆包 组包
        // Stays RECEVIE_ERROT for null input and for a fragment that neither starts a frame nor
        // continues an open one; such a fragment is dropped.
        int step = PackageConstant.RECEVIE_ERROT;
        BaseResp resp = new BaseResp();
        if (content != null) {
            Log.d(TAG, "--->handlePack(): content=" + BaseUtil.bytesToHexString(content));

            if (content[0] == CommandConstant.FLAG_START) {
                step = PackageConstant.RECEVIE_INIT;
            }
            // A fragment holding both flags is complete only if its length field plus 6 equals its
            // size: bytes 3 and 4 of 0x0A, 0x00 give 10, so a 16-byte fragment ends the frame
            // while a 12-byte one is buffered.
            if (content[0] == CommandConstant.FLAG_START && content[content.length - 1] == CommandConstant.FLAG_END && !isBigPackage) {
                int contentLen = 0;
                // Fragments shorter than 5 bytes keep length 0 and, being under 6 bytes, are never
                // complete here.
                if(content.length >= 5)
                    contentLen = (int)((content[3]&0xFF) + ((content[4]&0xFF)<<8));
                if(content.length-6 != contentLen)		// 协议长度与实际长度不符，继续拼收
                {
                	cpContent(content, true);
                    step = PackageConstant.RECEVIE_ING;
                	Log.d(TAG, "--->handlePack(): continue wait");
                }	// 协议长度等于实际长度，完整包，收完
                else
                {
                	Log.d(TAG, "--->handlePack(): one package");
                	cpContent(content, false);
                    step = PackageConstant.RECEVIE_END;
                }
            } else if (content[0] == CommandConstant.FLAG_START && content[content.length - 1] != CommandConstant.FLAG_END && !isBigPackage) {
				cpContent(content, true);
				step = PackageConstant.RECEVIE_START;
				Log.d(TAG, "--->handlePack(): recevie begin");
            } else if (content[content.length - 1] != CommandConstant.FLAG_END && isBigPackage) {
            	cpContent(content, true);
            	step = PackageConstant.RECEVIE_ING;
            	Log.d(TAG, "--->handlePack(): continue wait");
            } else if (content[content.length - 1] == CommandConstant.FLAG_END && isBigPackage) {
                cpContent(content, false);
                step = PackageConstant.RECEVIE_END;
                Log.d(TAG, "--->handlePack(): recevie end");

            }

        } else {
            step = PackageConstant.RECEVIE_ERROT;
            Log.d(TAG, "--->handlePack(): null wait");

        }
        
        // The result is trimmed to nowIndex bytes, then recevieInit clears the state and cancels
        // the timer.
        if (step == PackageConstant.RECEVIE_END) {
            byte[] resultb = new byte[nowIndex];
            System.arraycopy(recevieBuffer, 0, resultb, 0, nowIndex);
            resp.setResp(resultb);
            recevieInit();
        }
        
        nowStep = step;
        resp.setStep(step);

        return resp;
    }

    /**
     * Appends a fragment and sets isBigPackage to the given flag. The buffer grows to double its
     * size or the needed size, whichever is larger: at 1020 of 1024 used, a 20-byte fragment needs
     * 1040 and gets 2048.
     */
    private void cpContent(byte[] content, boolean isBig) {//拼包
        if (recevieBuffer == null) {
            recevieInit();
        }

        int required = nowIndex + content.length;
        if (required > recevieBuffer.length) {
            recevieBuffer = Arrays.copyOf(recevieBuffer, Math.max(recevieBuffer.length * 2, required));
        }

        System.arraycopy(content, 0, recevieBuffer, nowIndex, content.length);

        nowIndex += content.length;

        isBigPackage = isBig;
    }

    public void setPackRecevieListener(PackRecevieListener packRecevieListener) {
        this.packRecevieListener = packRecevieListener;
    }

    public int getNowStep() {
        return nowStep;
    }

    public interface PackRecevieListener {
        public void onTimeOut();
    }

    public void finishTimer() {
        if (mHandler != null) {
            Log.d(TAG, "关闭定时器...");
            mHandler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Restarts the full 30-second wait; does nothing after onDestory.
     */
    public void startTimer() {
        if (mHandler != null) {
            finishTimer();

            Log.d(TAG, "启动定时器...");
            mHandler.postDelayed(timeoutRunnable, TIMEOUT);

        }
    }

    /**
     * Drops any partial frame, starts a fresh 1024-byte buffer and cancels a pending timeout.
     */
    public void recevieInit() {
        recevieBuffer = null;
        nowIndex = 0;
        isBigPackage = false;

        recevieBuffer = new byte[1024];
        
        finishTimer();

    }

    /**
     * Calls the listener without a null check, so setPackRecevieListener must run before a timer
     * can fire.
     */
    private Runnable timeoutRunnable = new Runnable()//超时
    {
        @Override
        public void run() {
            if (nowStep != PackageConstant.RECEVIE_END) {

                Log.d(TAG, "接收定时器到期，接收超时");

                packRecevieListener.onTimeOut();

            } else {
                Log.d(TAG, "接收定时器到期,接收正常...");
            }
        }
    };

    /**
     * new Handler() binds to the Looper of the constructing thread, so the helper must be created
     * on a Looper thread, and the timeout runs there.
     */
    private Handler mHandler = new Handler();

    public void onDestory() {
        if (mHandler != null) {
            mHandler.removeCallbacks(timeoutRunnable);
            mHandler = null;
        }
        packRecevieListener = null;
    }
}
