package com.taobao.statistic;

/**
 * Mutable holder for one event's page name, id, three arguments and key-value strings. set
 * overwrites every field, so instances from EventItemObjectPool can be reused.
 */
class EventItem {
    private String pageName = "-";

    private int eventId = -1;
    private String arg1 = "-";
    private String arg2 = "-";
    private String arg3 = "-";
    private String[] keyValues = null;

    void set(String pageName, int eventId, String arg1, String arg2, String arg3, String... keyValues) {
        this.pageName = pageName;
        this.eventId = eventId;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        // The key-value array is stored by reference, not copied.
        this.keyValues = keyValues;
    }

    public String getPageName() {
        return pageName;
    }

    public int getEventId() {
        return eventId;
    }

    public String getArg1() {
        return arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public String getArg3() {
        return arg3;
    }

    public String[] getKeyValues() {
        return keyValues;
    }
}
