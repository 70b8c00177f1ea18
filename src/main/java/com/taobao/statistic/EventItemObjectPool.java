/*
 * Recycles EventItem objects. obtain hands out a spare instance or creates a new one, and release
 * moves an item from inUse back to notUsed and may trim the spares. Both methods are synchronized
 * on the singleton, so the two vectors change together. Releasing an item that is not in inUse
 * changes neither list but still runs the trim check.
 */
package com.taobao.statistic;

import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

class EventItemObjectPool {
    private static volatile EventItemObjectPool instance = null;

    private static ReentrantLock instanceLock = new ReentrantLock();

    private Vector<EventItem> inUse = new Vector<>();

    private Vector<EventItem> notUsed = new Vector<>();

    private long lastTrimTime = 0;

    private EventItemObjectPool() {
    }

    static EventItemObjectPool getInstance() {
        if (instance == null) {
            try {
                instanceLock.lock();
                if (instance == null) {
                    instance = new EventItemObjectPool();
                }
            } finally {
                instanceLock.unlock();
            }
        }
        return instance;
    }

    synchronized EventItem obtain(){
        EventItem result;
        if (notUsed.size() > 0) {
            result = notUsed.elementAt(0);
            inUse.add(result);
            notUsed.remove(result);
            Logger.debug("EventItemObjectPool", "InUse:" + inUse.size() + " NotUsed:" + notUsed.size());
        } else {
            result = new EventItem();
            inUse.add(result);
            Logger.debug("EventItemObjectPool", "InUse:" + inUse.size() + " NotUsed:" + notUsed.size());
        }
        return result;
    }

    synchronized void release(EventItem eventItemObject) {
        if (eventItemObject != null) {
            if (inUse.contains(eventItemObject)) {
                Logger.debug("EventItemObjectPool", "Release a EventItem.");
                if (!notUsed.contains(eventItemObject)) {
                    notUsed.add(eventItemObject);
                }
                inUse.remove(eventItemObject);
            }
            trimPool();
        }
    }

    private void trimPool() {
        long curTM = System.currentTimeMillis();
        // If the clock moves backwards, the reference time resets to now; otherwise the 15000 ms
        // interval could stay blocked.
        if (curTM < lastTrimTime) {
            lastTrimTime = curTM;
        }
        // Trimming runs at most once every 15000 ms. It needs more than 10 spares and more spares
        // than twice the in-use count, and then drops half the spares. Example: 12 spares and 5 in
        // use gives 12 > 10 and 12 > 10, so 6 are removed.
        if (notUsed.size() > 10 && curTM - lastTrimTime > 15000) {
            if (notUsed.size() > inUse.size() * 2) {
                int releaseCount = notUsed.size() / 2;
                int releasedCount = 0;
                if (releaseCount > 0) {
                    for (int j = 0; j < releaseCount; ++j) {
                        if (notUsed.size() > 0) {
                            notUsed.remove(0);
                            releasedCount++;
                        }
                    }
                }
                Logger.debug("EventItemObjectPool", "InUse:" + inUse.size() + " NotUsed:" + notUsed.size() +
                        " ReleaseCount:" + releasedCount);
                lastTrimTime = curTM;
            }
        }
    }
}
