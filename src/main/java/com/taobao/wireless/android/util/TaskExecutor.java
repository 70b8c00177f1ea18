/*
 * Shared pool for PriorityTask jobs: two core workers, at most six, idle extras end after 100
 * seconds, and all workers come from PriorityThreadFactory at minimum priority.
 */
package com.taobao.wireless.android.util;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 统一的任务执行器，有限线程池实现
 */
public final class TaskExecutor {
    private ThreadPoolExecutor executor = null;

    public TaskExecutor() {
        // The 100 given to PriorityBlockingQueue is its initial capacity; tasks are taken in
        // priority order, so PriorityTask must be comparable.
        this.executor = new ThreadPoolExecutor(2, 6, 100L,
                TimeUnit.SECONDS, new PriorityBlockingQueue(100),
                new ThreadPoolExecutor.DiscardOldestPolicy());

        this.executor.setThreadFactory(new PriorityThreadFactory(this));
    }

    public final void execute(PriorityTask task) {
        this.executor.execute(task);
    }
}
