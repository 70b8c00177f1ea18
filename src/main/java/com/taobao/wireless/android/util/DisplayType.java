/*
 * Chooses whether a loaded image goes into an ImageView's content or its background.
 */
package com.taobao.wireless.android.util;

/**
 * 图片显示方式
 * @RESOURCE_IMG	资源图片显示
 * @BACKGROUND_IMG	背景图片显示
 **/
enum DisplayType {
	RESOURCE_IMG, BACKGROUND_IMG
}
