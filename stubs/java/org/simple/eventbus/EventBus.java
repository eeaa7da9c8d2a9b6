package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for AndroidEventBus (org.simple:androideventbus is not served), written from the app's
 * calls: register scans an object (and its superclasses) for {@link Subscriber} methods; post(event, tag)
 * hands the event to every registered method with that tag whose parameter type accepts the event.
 * Every subscriber is of the main mode: delivery is through a main-looper Handler, after the poster's call
 * returns (a subscriber unregistered before that runs no longer receives it); a subscriber's exception is
 * printed and reaches neither the poster nor the other subscribers.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final List<Sub> subs = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        unregister(subscriber);
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber s = m.getAnnotation(Subscriber.class);
                if (s != null && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    subs.add(new Sub(subscriber, m, s.tag()));
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subs.size() - 1; i >= 0; i--) {
            if (subs.get(i).target == subscriber) subs.remove(i);
        }
    }

    public void post(final Object event, String tag) {
        final List<Sub> matched = new ArrayList<>();
        synchronized (this) {
            for (Sub s : subs) {
                if (s.tag.equals(tag) && s.method.getParameterTypes()[0].isInstance(event)) matched.add(s);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                deliver(matched, event);
            }
        });
    }

    private void deliver(List<Sub> matched, Object event) {
        for (Sub s : matched) {
            synchronized (this) {
                if (!subs.contains(s)) continue;
            }
            try {
                s.method.invoke(s.target, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
            }
        }
    }

    private static final class Sub {
        final Object target;
        final Method method;
        final String tag;

        Sub(Object target, Method method, String tag) {
            this.target = target;
            this.method = method;
            this.tag = tag;
        }
    }
}
