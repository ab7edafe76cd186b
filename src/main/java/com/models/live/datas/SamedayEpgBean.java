package com.models.live.datas;

/** A programme of today: its start as shown, its title, and its start and end instants. */
public class SamedayEpgBean {
    public String time;
    public String title;
    public long start;
    public long end;

    public boolean isPast() {
        return end <= System.currentTimeMillis();
    }

    public boolean isLive() {
        return start <= System.currentTimeMillis() && !isPast();
    }

    /** The programme's span as the stream's time-shift argument: start-end in Unix seconds. */
    public String seekSpan() {
        return start / 1000 + "-" + end / 1000;
    }
}
