package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Umeng push message (see {@link com.umeng.message.PushAgent}): its title, text and
 * the extra key/value pairs the app reads.
 */
public class UMessage {
    public String title;
    public String text;
    public Map<String, String> extra = new HashMap<>();
}
