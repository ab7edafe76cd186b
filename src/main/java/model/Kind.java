package model;

import java.util.Objects;

/** A kind of live channels; kinds are equal by name. */
public class Kind {
    public String name;

    @Override
    public boolean equals(Object o) {
        return o instanceof Kind && Objects.equals(name, ((Kind) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
