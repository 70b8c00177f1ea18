/*
 * Buffers event items that arrive before the network timestamp is synced, and writes them through
 * TraceWriter when onTimestampSynced fires. HSHAEventQueue hands such items here, and its
 * setEnabled calls disable. After that, items are written directly once the timestamp is synced.
 * Written items go back to EventItemObjectPool, and poolLock guards the buffer in add, drain and
 * snapshot.
 */
package com.taobao.statistic;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class DelayEventItemPool
    implements TimestampListener {
    private static DelayEventItemPool instance = null;

    private static ReentrantLock instanceLock = new ReentrantLock();

    private static ReentrantLock poolLock = new ReentrantLock();

    private Vector<EventItem> items = new Vector<>();

    private boolean enabled = true;

    private DelayEventItemPool() {
        // Disable Construction
    }

    void disable() {
        enabled = false;
    }

    void reset() {
        if (items != null) {
            items.clear();
        }
        // The next getInstance builds a fresh pool, with enabled back to true.
        instance = null;
    }

    static DelayEventItemPool getInstance() {
        if (instance == null) {
            try {
                instanceLock.lock();
                if (instance == null) {
                    instance = new DelayEventItemPool();
                }
            } finally {
                instanceLock.unlock();
            }
        }
        return instance;
    }

    void addItem(EventItem eventItemObject) {
        if (eventItemObject != null) {

            // While disabled and synced, buffering is skipped and the item is written at once.
            // Items that arrive while disabled and unsynced are still buffered, and
            // onTimestampSynced drains nothing while disabled.
            if (!enabled && NetworkTimestamp.getInstance().isSynced()) {
                TraceWriter.getInstance().write(eventItemObject.getPageName(), eventItemObject.getEventId(), eventItemObject.getArg1(),
                        eventItemObject.getArg2(), eventItemObject.getArg3(), eventItemObject.getKeyValues());
                EventItemObjectPool.getInstance().release(eventItemObject);
            } else {
                try {
                    poolLock.lock();
                    // EventItem does not override equals, so this identity check keeps the same
                    // pooled object from being buffered twice.
                    if (!items.contains(eventItemObject)) {
                        Logger.debug("DelayEventItemPool", "addItem");
                        items.add(eventItemObject);
                    }
                } finally {
                    poolLock.unlock();
                }
            }
        }
    }

    @Override
    public void onTimestampSynced() {
        try {
            poolLock.lock();
            // Both conditions are checked again under the lock, so a call while disabled or
            // unsynced leaves the buffer untouched.
            if (enabled && NetworkTimestamp.getInstance().isSynced()) {
                Logger.debug("DelayEventItemPool", "doMore");
                for (EventItem eventItem : items) {
                    TraceWriter.getInstance().write(eventItem.getPageName(), eventItem.getEventId(), eventItem.getArg1(),
                            eventItem.getArg2(), eventItem.getArg3(), eventItem.getKeyValues());
                    EventItemObjectPool.getInstance().release(eventItem);
                }
                items.clear();
                StatisticManager.getInstance().flush();
            }
        } finally {
            poolLock.unlock();
        }
    }

    /**
     * Builds trace strings for the buffered items, with page names mapped through ConfigManager,
     * without removing or releasing them. Items whose trace is null are skipped, and an empty
     * buffer yields null rather than an empty list.
     */
    ArrayList<String> buildTraceStrings() {
        try {
            poolLock.lock();
            if (items.size() > 0) {
                ArrayList<String> buffer = new ArrayList<>(items.size());
                for (EventItem item : items) {
                    String trace = TraceWriter.buildTrace(ConfigManager.getInstance().mapPageName(item.getPageName()), item.getEventId(), item.getArg1(),
                            item.getArg2(), item.getArg3(), item.getKeyValues());
                    if (trace != null) {
                        buffer.add(trace);
                    }
                }
                return buffer;
            }
        } finally {
            poolLock.unlock();
        }
        return null;
    }
}
