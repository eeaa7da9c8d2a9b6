package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Replacement for AndroidEventBus's annotation (org.simple:androideventbus is not served): marks a
 * one-argument method that receives the events posted with this tag. The app always names a tag
 * and never a thread mode; every delivery runs on the main thread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    String tag();
}
