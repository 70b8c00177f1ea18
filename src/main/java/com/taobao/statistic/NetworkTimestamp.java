/*
 * Keeps a process-wide correction between the local clock and a server clock fetched over HTTP.
 * startSync launches a SyncThread that GETs the timestamp URL, pulls data.t out of the JSON reply
 * and hands it to setServerTime, which stores server minus local milliseconds, sets synced and
 * notifies the listener. Until that happens getCurrentTime returns 0 and getFormattedTime an empty
 * string. Failed requests are retried with a doubling delay; past the limit the thread switches
 * statistics off through StatisticManager and stops.
 */
package com.taobao.statistic;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import com.taobao.statistic.library.ResultParser;

final class NetworkTimestamp {
    /**
     * Volatile so the unlocked null check in getInstance sees a fully built object; lock guards
     * the second check.
     */
    private static volatile NetworkTimestamp instance = null;
    private static ReentrantLock lock = new ReentrantLock();

    /**
     * Server minus local milliseconds; for example a server reading of 10,500 against a local
     * 10,000 gives 500, which getCurrentTime adds to each later local reading.
     */
    private volatile long timeOffset = 0;
    private TimestampListener listener = null;
    /**
     * Written by the sync thread and read by callers, hence volatile; once true, nothing here sets
     * it back to false.
     */
    private volatile boolean synced = false;
    /**
     * Set once by startSync and never cleared, so a second startSync on this object does nothing
     * even after the thread has ended.
     */
    private boolean threadStarted = false;
    private SyncThread syncThread = null;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private NetworkTimestamp() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }

    /**
     * The next getInstance builds a fresh object with no offset and synced false; a sync thread
     * already running keeps updating the old object.
     */
    public static void resetInstance() {
        instance = null;
    }

    boolean isSynced() {
        return synced;
    }

    void setListener(TimestampListener listen) {
        listener = listen;
    }

    /**
     * Has no effect before startSync or after run has finished, since run nulls syncThread; a
     * running thread only sees the flag at the top of its loop, after any request or sleep in
     * progress.
     */
    void setExitFlag(boolean exitFlag) {
        if (syncThread != null) {
            syncThread.setExit(exitFlag);
        }
    }

    /**
     * Only the first call on an instance starts the thread; the request runs in the background and
     * this returns at once.
     */
    void startSync() {
        Logger.debug("NetworkTimestamp", "isSyncTimestampThreadStarted:" + threadStarted);
        if (!threadStarted) {
            syncThread = new SyncThread();
            syncThread.setPriority(Thread.NORM_PRIORITY);
            syncThread.start();

            threadStarted = true;
        }
    }

    static NetworkTimestamp getInstance() {
        if (instance == null) {
            try {
                lock.lock();
                if (instance == null) {
                    instance = new NetworkTimestamp();
                }
            } finally {
                lock.unlock();
            }
        }
        return instance;
    }

    /**
     * The offset is taken against the local clock when the reply is parsed, so the request's
     * round-trip time is folded into it. This runs on the sync thread, which is also where the
     * listener is called.
     */
    private void setServerTime(long serverSideTimestamp) {
        // Server times at or below this lower bound are treated as invalid
        if (serverSideTimestamp > 1322100238899L) {
            Logger.debug("Timestamp", "" + serverSideTimestamp);

            timeOffset = serverSideTimestamp - System.currentTimeMillis();
            synced = true;
            if (listener != null) {
                listener.onTimestampSynced();
            }
        }
    }

    /**
     * Returns 0 rather than the uncorrected local time until a server time has been accepted.
     */
    long getCurrentTime() {
        return synced ? (System.currentTimeMillis() + timeOffset) : 0;
    }

    /**
     * Formats in GMT+8 whatever the device's own zone, using the pattern set on the field; empty
     * before sync.
     */
    String getFormattedTime() {
        String dateNowStr;
        if (synced) {
            Date dateNow = new Date(System.currentTimeMillis() + timeOffset);
            dateNowStr = dateFormat.format(dateNow);
        } else {
            dateNowStr = "";
        }
        return dateNowStr;
    }

    /**
     * Inner, non-static class so it can write the offset and clear syncThread on the outer object.
     */
    class SyncThread extends Thread {
        private final String url = MtopRequestBuilder.buildTimestampUrl();
        private HttpParams params = null;
        private HttpClient client = null;
        private HttpGet request = null;
        private HttpEntity entity = null;
        /**
         * Milliseconds to wait before the next attempt; doubled after each failed one.
         */
        private int retryDelay = 1000;
        private volatile boolean exitFlag = false;

        public SyncThread() {
            params = new BasicHttpParams();
            // Five-second limits for connecting and for each read; a timeout surfaces as an
            // IOException and takes the back-off path.
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            client = new DefaultHttpClient(params);
            request = new HttpGet(url);
            Logger.debug("TimestampUrl", url);
        }

        public void setExit(boolean exitFlag) {
            this.exitFlag = exitFlag;
        }

        @Override
        public void run() {
            Logger.debug("SyncTimestampThread", "Run");
            while (!exitFlag) {
                try {
                    HttpResponse response = client.execute(request);
                    // Any 200 reply ends the loop through the break below, even if the body yields
                    // no timestamp; synced then stays false and no retry follows.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        entity = response.getEntity();
                        if (entity.getContentLength() > 0) {
                            long serverSideTimestamp;
                            InputStream is = entity.getContent();
                            if (is != null) {
                                // The buffer size comes from the declared Content-Length, which
                                // the check above requires to be positive; the body is read until
                                // it is full, however many chunks it arrives in.
                                byte[] data = new byte[(int) entity.getContentLength()];
                                new DataInputStream(is).readFully(data);
                                if (data != null) {
                                    String content = new String(data, 0, data.length, "UTF-8");
                                    if (ResultParser.isSuccess(content)) {
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject(content);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        if (json != null && json.has("data")) {
                                            JSONObject jsonData = null;
                                            try {
                                                jsonData = json.getJSONObject("data");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            if (jsonData != null && jsonData.has("t")) {
                                                // If getString throws, the local clock is passed
                                                // instead, which gives an offset of about zero if it
                                                // clears setServerTime's lower bound.
                                                serverSideTimestamp = System.currentTimeMillis();
                                                try {
                                                    serverSideTimestamp = Long.parseLong(jsonData.getString("t"));
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }
                                                setServerTime(serverSideTimestamp);
                                                Logger.debug("getTimestamp", "Success");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    } else {
                        Logger.debug("GET", "Bad Request!");
                        // Frees the connection for the next try (the client throws while one is held)
                        response.getEntity().consumeContent();
                    }
                } catch (IOException e) {
                    // Connection errors and timeouts land here and fall through to the sleep and
                    // back-off.
                    e.printStackTrace();
                }

                try {
                    Logger.debug("SyncTimestampThread", "Sleep " + retryDelay);
                    sleep(retryDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Exponential back-off; give up and disable once the delay grows too large
                if (retryDelay > 32000) {
                    // Trace: delays run 1000, 2000, 4000, 8000, 16000, 32000, 64000; only after
                    // the 64000 ms sleep does the test pass, so there are seven attempts and about
                    // 127 seconds of waiting before statistics are disabled.
                    StatisticManager.getInstance().setEnable(false);
                    break;
                } else {
                    retryDelay = retryDelay * 2;
                }
            }
            // Reached on every way out of the loop: exit flag, a 200 reply, or giving up.
            client.getConnectionManager().shutdown();
            // Turns later setExitFlag calls into no-ops; threadStarted stays true, so startSync
            // will not start another thread on this object.
            syncThread = null;
        }
    }
}
