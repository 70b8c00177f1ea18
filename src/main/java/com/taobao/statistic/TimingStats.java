package com.taobao.statistic;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide counters for two separately timed operations. Each keeps start and completion
 * counts plus max, min and total duration in milliseconds.
 */
class TimingStats {
    private static TimingStats instance = null;
    private static ReentrantLock lock = new ReentrantLock();

    private long startCount = 0;
    private long completeCount = 0;
    private long doCompleteCount = 0;
    private long maxTime = 0;
    /**
     * The minimum starts at a ceiling of 200 ms, so durations above it never lower it. The alt
     * pair uses 3000 ms.
     */
    private long minTime = 200;
    private long totalTime = 0;

    private long altStartCount = 0;
    private long altCompleteCount = 0;
    private long altMaxTime = 0;
    private long altMinTime = 3000;
    private long altTotalTime = 0;

    private long startTime = 0;
    private long altStartTime = 0;

    private TimingStats() {}

    static TimingStats getInstance() {
        if (instance == null) {
            try {
                lock.lock();
                if (instance == null) {
                    instance = new TimingStats();
                }
            } finally {
                lock.unlock();
            }
        }
        return instance;
    }

    void markStart() {
        synchronized (this) {
            startTime = System.currentTimeMillis();
            startCount++;
        }
    }

    /**
     * Measures from the most recent markStart. A second start before completion overwrites
     * startTime.
     */
    void markComplete() {
        synchronized (this) {
            completeCount++;
            long timestamp = System.currentTimeMillis();
            long dis = timestamp - startTime;

            if (dis > maxTime)
                maxTime = dis;

            if (dis < minTime)
                minTime = dis;

            totalTime += dis;
        }
    }

    synchronized void increaseDoComplete() {
        doCompleteCount++;
    }

    void markAltStart() {
        synchronized (this) {
            altStartTime = System.currentTimeMillis();
            altStartCount++;
        }
    }

    void markAltComplete() {
        synchronized (this) {
            altCompleteCount++;
            long timestamp = System.currentTimeMillis();
            long dis = timestamp - altStartTime;

            if (dis > altMaxTime)
                altMaxTime = dis;

            if (dis < altMinTime)
                altMinTime = dis;

            altTotalTime += dis;
        }
    }

    /**
     * The average uses integer division. For example, a total of 250 over 3 completions gives 83.
     * Min is reported as 0 until something has started.
     */
    String getSummary() {
        synchronized (this) {
            long avg = 0;

            if (totalTime != 0) {
                avg = totalTime / completeCount;
            }

            return String.format("Start:%d,Comp:%d,Do_Comp:%d,Max:%d,Min:%d,Avg:%d", startCount, completeCount, doCompleteCount, maxTime, (startCount > 0 ? minTime : 0),
                    avg);
        }
    }

    String getAltSummary() {
        synchronized (this) {
            long avg = 0;

            if (altTotalTime != 0) {
                avg = altTotalTime / altCompleteCount;
            }

            return String.format("T:%d,C:%d,Max:%d,Min:%d,Avg:%d", altStartCount, altCompleteCount, altMaxTime,
                    (altStartCount > 0 ? altMinTime : 0), avg);
        }
    }

    synchronized void reset() {
        startCount = 0;
        completeCount = 0;
        maxTime = 0;
        altMaxTime = 0;
        altStartCount = 0;
        altCompleteCount = 0;
        altMinTime = 3000;
        minTime = 200;
        totalTime = 0;
        altTotalTime = 0;
        doCompleteCount = 0;
    }

    /**
     * Only drops the shared reference. Holders of this object keep using it, and the next
     * getInstance builds a fresh one.
     */
    void clearInstance() {
        synchronized (this) {
            instance = null;
        }
    }
}
