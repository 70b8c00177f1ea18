/*
 * Keeps one session record and a run of length-prefixed trace records in memory and hands them to
 * the native layer on a background thread. Before appending each record, writeTraces asks
 * WriteTraceStrategy whether to flush. writeDataToCLayer copies out the session and all traces,
 * stores the session again, and queues the pair on a daemon WriteTracesThread. That thread calls
 * NDKIIPLayer.WriteData and then the registered WriteSuccessListener. Nothing is flushed until a
 * session has been written, so each batch reaches native code with its own session. The buffer
 * methods synchronize on the singleton; the thread's queue has its own lock.
 */
package com.taobao.statistic;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import com.taobao.statistic.strategy.WriteTraceStrategy;
import com.taobao.statistic.util.CircularBuffer;
import com.taobao.statistic.util.LengthPrefixer;

class WriteDataHelper {
    
    /**
     * Created lazily by getInstance; the worker thread also reaches the helper through getInstance
     * to report success.
     */
    private static WriteDataHelper instance = null;

	private static ReentrantLock lock = new ReentrantLock();
	
	/**
	 * Sized at 10 * 1024 = 10240 bytes, the same figure the strategy below uses as its
	 * maxBufferSize.
	 */
	private CircularBuffer tracesBuffer = new CircularBuffer(10 * 1024);
	/**
	 * Holds a single session record; writeSession swaps in a larger buffer when a session exceeds
	 * its capacity, which starts at 2048 bytes.
	 */
	private CircularBuffer sessionBuffer = new CircularBuffer(2 * 1024);
	/**
	 * Created on the first flush that has data; resetThread clears it so the next flush starts a
	 * new thread.
	 */
	private WriteTracesThread writeThread = null;
	private WriteSuccessListener successListener = null;
	
	/**
	 * Votes to flush when the counted bytes exceed 10240, or on the 20th call in a row with the
	 * native package size above 6000, or after 60000 ms with more than 30% of 10240 (3072 bytes)
	 * counted, or after 120000 ms. writeTraces calls getVote for every record, and getVote
	 * restarts the timer, so the time tests measure the gap since the previous writeTraces call.
	 */
	private WriteTraceStrategy writeStrategy = new WriteTraceStrategy(
			10240.0,
			0.3,
			60000,
			6000.0,
			20
			);
	
    /**
     * Double-checked locking: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two racing callers from each creating one.
     */
    static WriteDataHelper getInstance() {
        if (instance == null) {
            try {
                lock.lock();
                if (instance == null) {
                    instance = new WriteDataHelper();
                }
            } finally {
                lock.unlock();
            }
        }
        return instance;
    }
    
    void setWriteSuccessListener(WriteSuccessListener writeDataSuccessListener) {
        successListener = writeDataSuccessListener;
    }
    
    /**
     * With appendFlag true, the data is stored only when the session buffer is empty, so writing
     * it back never overwrites a newer session. With appendFlag false, an existing session is
     * first flushed together with any pending traces, then dropped and replaced by data.
     */
    synchronized void writeSession(byte[] data, boolean appendFlag) {
        if (data == null || data.length <= 0) {
            return;
        }
        if (appendFlag && sessionBuffer.available() > 0) {
            return;
        }

        if (sessionBuffer.available() > 0) {
            if (!appendFlag) {
                if (tracesBuffer.available() > 0) {
                    // Sends the pending traces with the old session before that session is
                    // replaced, so they are never paired with the new one.
                    writeDataToCLayer(false);
                } else {
                    sessionBuffer.clear();
                }
            } else {
                sessionBuffer.clear();
            }
        }
        // Grows to fit: a 3000-byte session replaces the 2048-byte buffer with a 3000-byte one.
        if (sessionBuffer.capacity() < data.length) {
            sessionBuffer = new CircularBuffer(data.length);
        }

        // Drops the old session that the flush above wrote back, leaving room for the new data.
        if (sessionBuffer.available() > 0) {
            sessionBuffer.clear();
        }

        if (sessionBuffer.available() == 0) {
            sessionBuffer.write(data, 0, data.length);
        }
        Logger.debug("writeSession", "Session Buffer Size:"+sessionBuffer.available());
    }
    
    synchronized void writeTraces(byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }

        int len = data.length;
        // The size voted on is this record plus 4 bytes plus everything already buffered; a
        // 200-byte record with 5000 bytes buffered counts as 5204, under the 10240 limit.
        writeStrategy.updateVote(len + 4 + tracesBuffer.available(), NDKIIPLayer.GetTracePackageSize());
        if(writeStrategy.getVote()) {
        	Logger.debug("WriteDataHelper", "writeTraceStrategy.getVote[OK]");
        	Logger.debug("WriteDataHelper", writeStrategy.describe());
        	// The flush runs before the append, so the new record starts the next batch.
        	writeDataToCLayer(false);
        } else {
        	if(SdkConfig.isDebug()) {
        		Logger.debug("WriteDataHelper", writeStrategy.describe());
        	}
        }
        
        // Each record is stored as its encoded length followed by its bytes; if encodeLength
        // returns null, the record is not stored.
        byte[] bLen = LengthPrefixer.encodeLength(len);
        if (bLen != null) {
        	tracesBuffer.write(bLen, 0, bLen.length);
        	tracesBuffer.write(data, 0, data.length);
        }
    }
    
    void flush(boolean isJoin) {
        writeDataToCLayer(isJoin);
    }
    
    void notifySuccess() {
        if(successListener != null) {
            successListener.onWriteSuccess();
        }
    }
    
    void resetThread() {
    	writeThread = null;
    }
    
    interface WriteSuccessListener {
        void onWriteSuccess();
    }
    
    private  synchronized void writeDataToCLayer(boolean isJoin) {
    	
    	Logger.debug("_writeDataToCLayer", "in");
        if (sessionBuffer.available() == 0) {
            //保证到达native的sessionId和数据是一一对应的
            Logger.debug("WriteDataHelper", "Can't write data to clayer because Session is null.");
            return;
        }

        if (tracesBuffer.available() == 0) {
            Logger.debug("WriteDataHelper", "Skip write data to clayer because traces buffer is null.");
            return;
        }

        Logger.debug("SessionBufferSize", ""+sessionBuffer.available());
        // The session is read out and written straight back through writeSession with appendFlag
        // true, so the same session stays current for later batches.
        byte[] session = new byte[sessionBuffer.available()];
        sessionBuffer.read(session, 0, session.length);
        sessionBuffer.clear();
        //会话信息读取之后重写
        writeSession(session, true);

        byte[] traces = new byte[tracesBuffer.available()];
        tracesBuffer.read(traces, 0, traces.length);
        if (session.length > 0 && traces.length > 0) {
        	
        	// The thread is a daemon, so it does not keep the JVM running.
        	if (writeThread == null) {
                writeThread = new WriteTracesThread();
                writeThread.setDaemon(true);
                writeThread.start();
            }
        	
            //将写文件任务加入队列
            writeThread.enqueue(session, traces);
            
            //退出时需要在此处等待当前操作完成
            if(isJoin && writeThread != null) {
                // With the exit flag set, the worker stops once its queue is empty and no longer
                // notifies the listener. join waits at most 100 ms, so it can return before the
                // write completes.
                writeThread.setExitFlag(true);
                try {
                    writeThread.join(100);
                    Logger.debug("WriteDataHelper", "Join");
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            
        } else {
            Logger.error("WriteDataHelper", "CircularBuffer read error.");
        }
    }
    
    private class WriteTracesThread extends Thread {
        /**
         * Producers add to this list under its monitor, and run removes tasks under the same
         * monitor.
         */
        private ArrayList<TraceTask> pendingTasks = new ArrayList<TraceTask>();
        private volatile boolean exitRequested = false;
        public void setExitFlag(boolean exitFlag) {
            this.exitRequested = exitFlag;
            Logger.debug("setExitFlag", ""+exitFlag);
        }
        
        public void enqueue(byte[] sessionBuffer, byte[] tracesBuffer) {
            synchronized (pendingTasks) {
                pendingTasks.add(new TraceTask(sessionBuffer, tracesBuffer));
            }
        }

        @Override
        public void run() {
            // Runs until exit is requested and the queue is empty, sleeping 100 ms whenever there
            // is nothing to write.
            while(!exitRequested || pendingTasks.size() != 0) {
                if(pendingTasks.size() == 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                    
                if (!pendingTasks.isEmpty()) {
                    TraceTask task;
                    synchronized (pendingTasks) {
                        // Takes the newest task first, so queued batches are written in the
                        // reverse of the order they were enqueued.
                        task = pendingTasks.get(pendingTasks.size() - 1);
                        pendingTasks.remove(pendingTasks.size() - 1);
                    }
                    if (task != null) {
                        Logger.debug("WriteTracesThread", "WriteData");
                        byte[] sessionBuffer = task.getSessionBuffer();
                        byte[] tracesBuffer = task.getTracesBuffer();
                        if (sessionBuffer != null && tracesBuffer != null) {
                            NDKIIPLayer.WriteData(sessionBuffer, tracesBuffer);
                            Logger.debug("WriteTracesThread", "WriteDataSuccess");
                            
                            // Success is reported only while no exit has been requested.
                            if(!exitRequested) {
                                WriteDataHelper.getInstance().notifySuccess();
                                Logger.debug("WriteTracesThread", "Notife success.");
                            }
                        }
                        
                    }
                } 
            }
        }

        class TraceTask {
            byte[] sessionBuffer = null;
            byte[] tracesBuffer = null;
            
            public TraceTask(byte[] sessionBuffer, byte[] tracesBuffer) {
                this.sessionBuffer = sessionBuffer;
                this.tracesBuffer = tracesBuffer;
            }
            
            public byte[] getSessionBuffer() {
                return sessionBuffer;
            }
            
            public byte[] getTracesBuffer() {
                return tracesBuffer;
            }

        }
    }
    
}
