/*
 * Counts and times two kinds of work, general start/complete pairs and upload start/complete
 * pairs, and reports counts with max, min and mean durations in milliseconds. markStart and
 * markUploadStart each keep a single start timestamp, so a completion is measured from the most
 * recent start of its kind and overlapping pairs are not told apart. Every counter update and
 * summary holds the object's monitor.
 */
package com.taobao.statistic;

import java.util.concurrent.locks.ReentrantLock;

class TimingStats {
    private static TimingStats instance = null;
    private static ReentrantLock lock = new ReentrantLock();

    private long startCount = 0;
    private long completeCount = 0;
    /**
     * Counted only by increaseDoComplete and never timed.
     */
    private long doCompleteCount = 0;
    private long maxTime = 0;
    /**
     * The minimum starts at a ceiling of 200 ms, so durations above it never lower it.
     * The upload pair uses 3000 ms.
     */
    private long minTime = 200;
    private long totalTime = 0;

    private long uploadStartCount = 0;
    private long uploadCompleteCount = 0;
    private long uploadMaxTime = 0;
    private long uploadMinTime = 3000;
    private long uploadTotalTime = 0;

    /**
     * One slot each: a second markStart before markComplete overwrites the first. With no start
     * marked, startTime is 0 and the duration becomes the whole current clock reading.
     */
    private long startTime = 0;
    private long uploadStartTime = 0;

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

    void markComplete() {
        synchronized (this) {
            completeCount++;
            long timestamp = System.currentTimeMillis();
            // Example: a start at 10,000 and a completion at 10,150 give 150, which becomes the
            // max if larger, the min since it is under 200, and is added to the total.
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

    void markUploadStart() {
        synchronized (this) {
            uploadStartTime = System.currentTimeMillis();
            uploadStartCount++;
        }
    }

    void markUploadComplete() {
        synchronized (this) {
            uploadCompleteCount++;
            long timestamp = System.currentTimeMillis();
            long dis = timestamp - uploadStartTime;

            if (dis > uploadMaxTime)
                uploadMaxTime = dis;

            if (dis < uploadMinTime)
                uploadMinTime = dis;

            uploadTotalTime += dis;
        }
    }

    String getSummary() {
        synchronized (this) {
            long avg = 0;

            if (totalTime != 0) {
                // Integer mean; a nonzero total implies at least one markComplete, so the divisor
                // is positive. 450 ms over 3 completions gives 150.
                avg = totalTime / completeCount;
            }

            // Min reads 0 with no starts; otherwise it stays at the 200 ceiling unless a faster
            // completion came in.
            return String.format("Start:%d,Comp:%d,Do_Comp:%d,Max:%d,Min:%d,Avg:%d", startCount, completeCount, doCompleteCount, maxTime, (startCount > 0 ? minTime : 0),
                    avg);
        }
    }

    String getUploadSummary() {
        synchronized (this) {
            long avg = 0;

            if (uploadTotalTime != 0) {
                avg = uploadTotalTime / uploadCompleteCount;
            }

            return String.format("T:%d,C:%d,Max:%d,Min:%d,Avg:%d", uploadStartCount, uploadCompleteCount, uploadMaxTime,
                    (uploadStartCount > 0 ? uploadMinTime : 0), avg);
        }
    }

    /**
     * Leaves startTime and uploadStartTime alone, so a completion after reset is still timed from
     * the last start before it.
     */
    synchronized void reset() {
        startCount = 0;
        completeCount = 0;
        maxTime = 0;
        uploadMaxTime = 0;
        uploadStartCount = 0;
        uploadCompleteCount = 0;
        uploadMinTime = 3000;
        minTime = 200;
        totalTime = 0;
        uploadTotalTime = 0;
        doCompleteCount = 0;
    }

    /**
     * The next getInstance then builds a fresh object; anyone still holding this one keeps using
     * its counters.
     */
    void clearInstance() {
        synchronized (this) {
            instance = null;
        }
    }
}
