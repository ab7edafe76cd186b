package com.models.live.datas;

import java.util.ArrayList;
import java.util.Objects;

/** A live channel: its number, name, stream address and same-day programmes; equal by name. */
public class Chal {
    public int num;
    public String name;
    public String url;
    public ArrayList<SamedayEpgBean> epg = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        return o instanceof Chal && Objects.equals(name, ((Chal) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return num + "  " + name;
    }
}
