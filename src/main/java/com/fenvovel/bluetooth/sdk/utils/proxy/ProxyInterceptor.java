package com.fenvovel.bluetooth.sdk.utils.proxy;

import java.lang.reflect.Method;

/**
 * Decides whether a proxied call is intercepted; passed to ProxyInvocationHandler with the wrapped
 * object.
 */
public interface ProxyInterceptor {
    /**
     * 是否拦截
     *
     * @param proxy  代理的对象
     * @param method 代理的方法
     * @param args   参数
     * @return 是否拦截
     */
    boolean onIntercept(Object proxy, Method method, Object[] args);
}
