package com.android.internal.telephony;

/**
 * Compile-time stand-in for the hidden ITelephony.endCall() (below Android P), which android-all 35
 * no longer has; PhoneManage calls it only below P.
 */
public interface ITelephony {
    boolean endCall();
}
