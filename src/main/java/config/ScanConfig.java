package config;

/**
 * How the search page scans the catalogue.
 */
public final class ScanConfig {
    private static final ScanConfig INS = new ScanConfig();

    /** The most movies one scan finds. */
    public int limit = 60;

    public static ScanConfig get() {
        return INS;
    }
}
