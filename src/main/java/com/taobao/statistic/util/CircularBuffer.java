/*
 * A byte ring buffer in which readers and writers share one fixed array through two counters that
 * only grow. The difference between the counters is the amount buffered, and each counter modulo
 * the array length is its array position. write and read are synchronized and copy in two chunks
 * when data wraps past the end. Once closedAt is zero or more, writes stop, and reads return -1
 * after the remaining data is drained.
 */
package com.taobao.statistic.util;

/**
 * 环形缓存
 * 
 */
public class CircularBuffer {
	private byte[] buffer;
	/**
	 * The counters are long so they can keep counting past the array size; only their difference
	 * is cast to int.
	 */
	private long readCount;
	private long writeCount;
	private long closedAt;

	/**
	 * 构造方法
	 * 
	 * @param n
	 *            缓存大小（byte）
	 */
	public CircularBuffer(int n) {
		this.writeCount = 0L;
		this.readCount = 0L;

		this.closedAt = -1L;

		this.buffer = new byte[n];
	}

	/**
	 * 写入数据
	 * 
	 * @param src
	 *            源数据
	 * @param offset
	 *            偏移量
	 * @param len
	 *            写入长度
	 * @return 写入的实际长度
	 */
	public synchronized int write(byte[] src, int offset, int len) {
		if ((this.closedAt >= 0L) || (len == 0))
			return 0;

		// Writes only what fits: with capacity 8, 6 bytes buffered and 5 offered, 2 bytes are
		// written and 2 is returned.
		int canWrite = Math.min(len, remainingCapacity());

		for (int i = canWrite; i > 0;) {
			int localLen = i;
			int index = writeIndex();
			// Splits the copy at the end of the array: with capacity 8, write index 6 and 4 bytes,
			// 2 bytes go to positions 6 and 7 and 2 wrap to positions 0 and 1.
			localLen = Math.min(localLen, this.buffer.length - index);
			System.arraycopy(src, offset, this.buffer, index, localLen);

			this.writeCount += localLen;
			i -= localLen;
			offset += localLen;
		}

		return canWrite;
	}

	/**
	 * 读取数据
	 * 
	 * @param dst
	 *            读取数据存放位置
	 * @param offset
	 *            偏移量
	 * @param len
	 *            尝试读取长度
	 * @return 读取的实际长度
	 */
	public synchronized int read(byte[] dst, int offset, int len) {
		if ((this.closedAt >= 0L) && (this.readCount >= this.writeCount)) {
			return -1;
		}

		// Reading a buffer that is open but empty returns 0, not -1.
		int canRead = Math.min(len, available());

		for (int i = canRead; i > 0;) {
			int localLen = i;
			localLen = Math.min(localLen, this.buffer.length - readIndex());
			System.arraycopy(this.buffer, readIndex(), dst, offset, localLen);

			this.readCount += localLen;
			i -= localLen;
			offset += localLen;
		}

		return canRead;
	}

	/**
	 * 清空缓存
	 */
	public synchronized void clear() {
		// Discards unread data by moving the read counter up to the write counter; the bytes stay
		// in the array until later writes overwrite them.
		this.readCount = this.writeCount;
	}

	/**
	 * 计算可读数据长度
	 * 
	 * @return 可读数据长度
	 */
	public int available() {
		return (int) (this.writeCount - this.readCount);
	}

	/**
	 * 计算剩余空间
	 * 
	 * @return 剩余空间长度
	 */
	public int remainingCapacity() {
		if (this.closedAt >= 0)
			return 0;

		return this.buffer.length - available();
	}

	/**
	 * 计算容量大小
	 * 
	 * @return 容量大小
	 */
	public int capacity() {
		return this.buffer.length;
	}

	private int readIndex() {
		return (int) (this.readCount % this.buffer.length);
	}

	private int writeIndex() {
		return (int) (this.writeCount % this.buffer.length);
	}
}
