/*
 * InvocationHandler for dynamic proxies around a callback object. Each call first resolves the
 * target, held strongly or weakly, and lets an optional interceptor swallow the call. It then
 * either runs the call at once or posts it to the main looper. Swallowed, posted and dropped calls
 * all return null to the proxy's caller.
 */
package com.fenvovel.bluetooth.sdk.utils.proxy;

import android.os.Looper;

import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards calls to the wrapped object unless the interceptor takes them; with isUI the call runs
 * on the main thread (posted when it comes from another thread, so it then returns null).
 */
public class ProxyInvocationHandler implements InvocationHandler {

    /**
     * Only one of subject and weakSubject is set, chosen by weakRef in the constructor.
     */
    private Object subject;
    private WeakReference<Object> weakSubject;
    private ProxyInterceptor interceptor;
    private boolean isUI;

    public ProxyInvocationHandler(Object from, ProxyInterceptor interceptor, boolean weakRef, boolean isUI) {
        if (weakRef) {
            this.weakSubject = new WeakReference<>(from);
        } else {
            this.subject = from;
        }
        this.interceptor = interceptor;
        this.isUI = isUI;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        // With a weak reference the target may already be collected. The call then returns null
        // without running anything.
        final Object target = weakSubject != null ? weakSubject.get() : subject;
        if (target == null) {
            return null;
        }
        // An intercepted call returns null and never reaches the target.
        if (interceptor != null && interceptor.onIntercept(target, method, args)) {
            return null;
        }
        // Only calls from other threads are posted. A call already on the main thread falls
        // through, runs synchronously and returns its real value.
        if (isUI && Looper.myLooper() != Looper.getMainLooper()) {
            BluetoothUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(target, args);
                    } catch (Exception e) {
                        // An error in a posted call surfaces on the main thread wrapped in
                        // RuntimeException, because the original caller has already returned.
                        throw new RuntimeException(e);
                    }
                }
            });
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps reflection's wrapper so the caller sees the target's own exception.
            throw e.getTargetException();
        }
    }
}
