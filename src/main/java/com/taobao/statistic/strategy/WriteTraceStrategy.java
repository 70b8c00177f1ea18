package com.taobao.statistic.strategy;

/**
 *
 * Decides when buffered trace logs should be flushed. A flush is voted for
 * when the buffer exceeds its maximum size, when the native trace file size
 * condition is met, or when enough time has passed and either enough data is
 * buffered or twice the flush interval has elapsed. Invalid constructor
 * arguments are reported and the defaults are kept.
 * getVote returns 'true' if a flush is due, otherwise 'false', and resets the state.
 *
 */
public class WriteTraceStrategy {
    //缓冲区占用内存达到总的可能使用的内存的某个比例时强制flush
    private double dataFlushRatio = 1.0;
    //多长时间flush一次
    private int timeFlushMillis = 0;
    //Native层缓冲文件达到一定大小时写入文件
    private double ndkSizeFlushThreshold = 0;
    private long lastFlushTime = System.currentTimeMillis();
    private long elapsedTime = 0;
    //flush标志
    private boolean flushVote = false;
    // 缓冲池总共的缓冲数量
    private double maxBufferSize = 0;
    // 当前缓冲池包含数据的数量
    private double currentDataSize = 0;
    //当前本地文件大小
    private double localFileSize = 0;
    private int fileOutCounter = 0;
    private int fileOutCountMax = 0;


    /**
     * Every argument must be positive and the data ratio must lie strictly between 0 and 1.
     * Otherwise the exception is only printed, and the fields keep their defaults: ratio 1.0,
     * everything else 0.
     */
    public WriteTraceStrategy(double maxBufferSize, double howMuchDataMustFlush, int howLongMustFlush,
    		double howMuchNdkSizeMustFlush, int fileOutCountMax) {

        if (maxBufferSize <= 0 || howLongMustFlush <= 0 || howMuchDataMustFlush <= 0
                || howMuchDataMustFlush >= 1.0 || howMuchNdkSizeMustFlush <= 0 || fileOutCountMax <= 0) {
        	
            try {
				throw new Exception("The arguments of the WriteTraceStrategy class is unvalid.");
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else {
        	dataFlushRatio = howMuchDataMustFlush;
            timeFlushMillis = howLongMustFlush;
            this.maxBufferSize = maxBufferSize;
            this.ndkSizeFlushThreshold = howMuchNdkSizeMustFlush;
            this.fileOutCountMax = fileOutCountMax;
        }
    }

    /**
     * 只有当次更新Flush结果
     *
     * @param dataSize 判断当前数据池是否需要Flush
     * @param localTraceFileSize 本地trace文件大小
     */
    public void updateVote(double dataSize, double localTraceFileSize) {
        currentDataSize = dataSize;
        long timeStamp = System.currentTimeMillis();
        // elapsedTime is used only by describe().
        elapsedTime = System.currentTimeMillis() - lastFlushTime;
        //记录ndk层trace文件大小
        localFileSize = localTraceFileSize;

        // A buffer over maxBufferSize votes for a flush regardless of time.
        if (dataSize > maxBufferSize) {
            //缓存池满了直接flush
            flushVote = true;
            lastFlushTime = System.currentTimeMillis();
        } else {
            long dis = timeStamp - lastFlushTime;
            if (localTraceFileSize > ndkSizeFlushThreshold) {
                if (fileOutCounter % fileOutCountMax == (fileOutCountMax - 1)) {
                    flushVote = true;
                    lastFlushTime = timeStamp;
                }
                fileOutCounter = (fileOutCounter + 1) % fileOutCountMax;
            } else {
                fileOutCounter = 0;
                if (dis > timeFlushMillis && ( (dataSize / maxBufferSize) > dataFlushRatio || (dis / timeFlushMillis) >= 2 ) ) {
                    //距离上次flush时间比较长时,不再要求缓存数据的比例
                    flushVote = true;
                    lastFlushTime = timeStamp;
                }
            }
        }
    }

    /**
     * 返回投票结果并恢复状态
     *
     * @return true if a flush is due
     */
    public boolean getVote() {
        // Restarts the timer on every call, voted or not. The elapsed time in updateVote therefore
        // measures only the gap since the previous getVote.
        boolean value = flushVote;
        //Reset the status
        flushVote = false;
        lastFlushTime = System.currentTimeMillis();
        return value;
    }
    
    public String describe() {
    	return "(BufferSize(" + currentDataSize + "/" + maxBufferSize + "):" + dataFlushRatio 
    			+ ",Time(" + elapsedTime + "/" + timeFlushMillis + ")"
    			+ ",LocalFileSize(" + localFileSize + "/" + ndkSizeFlushThreshold + ")";
    }
}
