/*
 * Callback that NetworkTimestamp invokes from its sync thread once a server time is accepted.
 */
package com.taobao.statistic;

interface TimestampListener {

    public void onTimestampSynced();

}
