/*
 * Runnable with a fixed priority, ordered so that higher priorities sort first.
 */
package com.taobao.wireless.android.util;

/**
 * TaskExecutor的任务，优先级高的先执行
 */
public abstract class PriorityTask implements Runnable, Comparable<PriorityTask> {
    private final int priority;

    public PriorityTask(int priority) {
        this.priority = priority;
    }

    @Override
    public final int compareTo(PriorityTask other) {
        // Example: priority 5 compared with 2 gives 2 - 5 = -3, so the task with 5 sorts first.
        return other.priority - this.priority;
    }
}
