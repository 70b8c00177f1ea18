/*
 * Thread factory for TaskExecutor's pool; every worker is a plain new thread set to MIN_PRIORITY,
 * which is 1 on the 1 to 10 scale.
 */
package com.taobao.wireless.android.util;

import java.util.concurrent.ThreadFactory;

final class PriorityThreadFactory implements ThreadFactory {//把新建的线程设置成低优先级
    final TaskExecutor owner;

    PriorityThreadFactory(TaskExecutor owner) {
        this.owner = owner;
    }

    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
