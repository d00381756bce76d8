/*
 * Hands out stable notification ids per message id from one lazily created, process-wide instance.
 */
package com.galrero.h5browser.engine.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * 云通知的通知栏编号：同一 msgId 得到同一编号，新的 msgId 得到下一个编号
 */
public class PbYTZNotificationQueue {

    private static PbYTZNotificationQueue instance;

    private final Map<String, Integer> ids = new HashMap<>();

    public static synchronized PbYTZNotificationQueue getInstance() {
        if (instance == null) {
            instance = new PbYTZNotificationQueue();
        }
        return instance;
    }

    public synchronized int putAndGenerateNotificationId(String msgId) {
        Integer id = ids.get(msgId);
        if (id == null) {
            // Entries are never removed, so ids run 1, 2, 3 in first-seen order. 'a' gives 1, 'b'
            // gives 2, and 'a' again gives 1.
            id = ids.size() + 1;
            ids.put(msgId, id);
        }
        return id;
    }
}
