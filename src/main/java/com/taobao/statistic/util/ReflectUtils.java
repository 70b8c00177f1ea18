/*
 * Calls a static method by class and method name, matching paramTypes exactly; any lookup, access
 * or thrown exception becomes null, as does the result of a void method.
 */
package com.taobao.statistic.util;

public class ReflectUtils {

	/**
	 * 反射调用静态方法，失败时返回null
	 */
	public static Object invokeStaticMethod(String className, String methodName,
			Object[] args, Class<?>... paramTypes) {
		try {
			return Class.forName(className).getMethod(methodName, paramTypes)
					.invoke(null, args);
		} catch (Exception e) {
			return null;
		}
	}
}
