/*
 * Separates event producers from trace writing. enqueue appends items to a list and starts one
 * daemon dispatch thread, which swaps the list out and writes each item through TraceWriter before
 * returning it to EventItemObjectPool. Items that arrive while disabled or unsynced go to
 * DelayEventItemPool instead. stopDispatchThread lets the thread drain and waits up to 100 ms, and
 * clearThread lets the next enqueue start a new thread.
 */
package com.taobao.statistic;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * HSHA:Half Sync and Half Async
 *
 */
class HSHAEventQueue {
    private static HSHAEventQueue instance = null;

    private static ReentrantLock instanceLock = new ReentrantLock();

    private boolean enabled = true;

    private EventDispatchThread dispatchThread = null;

    private ArrayList<EventItem> queue = new ArrayList<>();

    private HSHAEventQueue() {

    }

    void reset() {
        if (queue != null) {
            queue.clear();
        }
        if (dispatchThread != null) {
            dispatchThread.setExitFlag(true);
        }
        // The old dispatch thread sees its flag and the cleared queue and exits. The next
        // getInstance creates a new queue.
        instance = null;
    }

    void setEnabled(boolean eventDispatchSwitch) {
        enabled = eventDispatchSwitch;
        // Any call, even one that enables dispatch, disables the delay pool, so synced items that
        // reach it are written directly.
        DelayEventItemPool.getInstance().disable();
    }

    static HSHAEventQueue getInstance() {
        if (instance == null) {
            try {
                instanceLock.lock();
                if (instance == null) {
                    instance = new HSHAEventQueue();
                }
            } finally {
                instanceLock.unlock();
            }
        }
        return instance;
    }

    void stopDispatchThread() {
        if (dispatchThread != null) {
            dispatchThread.setExitFlag(true);
            try {
                // Waits at most 100 ms, so the thread may still be writing after this returns.
                dispatchThread.join(100);
                Logger.debug("HSHAEventQueue", "Join");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    void clearThread() {
        dispatchThread = null;
    }

    synchronized void enqueue(EventItem eventItem) {
        if (eventItem != null) {
            if (SdkConfig.isDebug()) {
                Logger.debug("HSHAEventQueue", "addItem");
            }
            // The method lock makes only one caller create the dispatch thread. The queue has its
            // own lock because the dispatch thread uses it without the instance lock.
            if (enabled && NetworkTimestamp.getInstance().isSynced()) {
                synchronized (queue) {
                    queue.add(eventItem);
                    Logger.debug("EventQueue", "addOne");
                }
                if (dispatchThread == null) {
                    dispatchThread = new EventDispatchThread();
                    dispatchThread.setDaemon(true);
                    dispatchThread.start();
                }
            } else {
                DelayEventItemPool.getInstance().addItem(eventItem);
            }
        } else {
            if (SdkConfig.isDebug()) {
                Logger.warn("HSHAEventQueue", "add null Item");
            }
        }
    }

    class EventDispatchThread extends Thread {
        private volatile boolean exitFlag = false;

        public void setExitFlag(boolean exitFlag) {
            this.exitFlag = exitFlag;
        }

        @Override
        public void run() {
            while (true) {
                // Exits only once the flag is set and the queue is empty, so items queued before
                // the stop are still written.
                if (exitFlag && queue.size() == 0) {
                    break;
                }
                if (queue.size() == 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                ArrayList<EventItem> tempQueue = null;
                synchronized (queue) {
                    if (queue.size() > 0) {
                        // The queue is copied and cleared under the lock and written outside it,
                        // so enqueue waits only for the copy, not for the TraceWriter calls.
                        tempQueue = (ArrayList<EventItem>) queue.clone();
                        queue.clear();
                    }
                }
                if (tempQueue != null && tempQueue.size() > 0) {
                    for (EventItem eItem : tempQueue) {
                        TraceWriter.getInstance().write(eItem.getPageName(), eItem.getEventId(), eItem.getArg1(), eItem.getArg2(), eItem.getArg3(), eItem.getKeyValues());
                        EventItemObjectPool.getInstance().release(eItem);
                    }
                }
            }
        }
    }

}
