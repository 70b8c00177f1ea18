/*
 * Two control kinds; the name of each constant is used verbatim in click events.
 */
package com.taobao.statistic;

/**
 * Control types. toString() is the prefix of the control name in a click event, as in
 * "Button-Name".
 */
public enum CT {
	Button, Bar
}
