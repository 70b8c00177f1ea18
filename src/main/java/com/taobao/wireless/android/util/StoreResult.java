/*
 * Result codes that ObjectStore.saveObject returns instead of throwing.
 */
package com.taobao.wireless.android.util;

public enum StoreResult {
	
	/**
	 * 存储成功
	 */
	OK,
	FILENOTEXIST,
    /**
     * 传入参数有误
     */
    BADARGUMENTS,
    /**
     * 存储失败
     */
    ACCESSFAIL
}
