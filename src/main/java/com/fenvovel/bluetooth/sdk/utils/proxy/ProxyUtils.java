/*
 * Wraps an object in a java.lang.reflect.Proxy that implements the given interfaces and hands
 * every call to a ProxyInvocationHandler built from the target, an optional interceptor and the
 * weakRef and isUI flags. Each overload fills in defaults and funnels into the array-based
 * getProxy. The UI variants pass isUI true, and only getWeakUIProxy passes weakRef true.
 */
package com.fenvovel.bluetooth.sdk.utils.proxy;

import java.lang.reflect.Proxy;

/**
 * 利用动态代理包装对象的接口方法
 */
public class ProxyUtils {
    public static <T> T getProxy(Object from, Class<?>[] clazz, ProxyInterceptor interceptor, boolean weakRef, boolean isUI) {
        // The proxy uses the target's class loader. Every entry of clazz must be an interface, or
        // newProxyInstance throws IllegalArgumentException.
        return (T) Proxy.newProxyInstance(from.getClass().getClassLoader(), clazz, new ProxyInvocationHandler(from, interceptor, weakRef, isUI));
    }

    public static <T> T getProxy(Object from, Class<?> clazz, ProxyInterceptor interceptor, boolean weakRef, boolean isUI) {
        return getProxy(from, new Class<?>[]{clazz}, interceptor, weakRef, isUI);
    }

    public static <T> T getProxy(Object from, Class<?> clazz, ProxyInterceptor interceptor) {
        return getProxy(from, clazz, interceptor, false, false);
    }

    /**
     * Routes through getUIProxy, so isUI is true here. getInterfaces lists only interfaces
     * declared directly on the target's class.
     */
    public static <T> T getProxy(Object from, ProxyInterceptor interceptor) {
        return getUIProxy(from, from.getClass().getInterfaces(), interceptor);
    }

    public static <T> T getWeakUIProxy(Object from, Class<?> clazz) {
        return getProxy(from, clazz, null, true, true);
    }

    //只钩主线程对象(持强引用)
    public static <T> T getUIProxy(Object from) {
        return getUIProxy(from, from.getClass().getInterfaces(), null);
    }

    public static <T> T getUIProxy(Object from, Class<?> clazz) {
        return getUIProxy(from, new Class<?>[]{clazz}, null);
    }

    public static <T> T getUIProxy(Object from, Class<?> clazz, ProxyInterceptor interceptor) {
        return getUIProxy(from, new Class<?>[]{clazz}, interceptor);
    }

    public static <T> T getUIProxy(Object from, Class<?>[] clazz, ProxyInterceptor interceptor) {
        return getProxy(from, clazz, interceptor, false, true);
    }


}
