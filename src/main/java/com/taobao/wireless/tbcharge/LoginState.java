package com.taobao.wireless.tbcharge;

/**
 * 登录状态
 */
enum LoginState {
	// 登录中
	loading,
	// 已登录
	Logined,
	// 未登录
	UnLogined
}
