package state;

/**
 * The paging state of a movie list. Pages are counted from 1; pageCount is the last page.
 */
public final class Paging {
    /** What the list pages through, as its server would name it. */
    public String typeCode;
    public String source;
    public boolean enabled;
    public int mode;
    public int pageSize;
    /** The first item of the page being loaded. */
    public int offset;
    public int currentPage;
    public int pageCount;
    /** All the items that match, shown as the total of the "n/total" text. */
    public int totalCount;
    /** The items loaded so far. */
    public int itemTotal;

    public void reset() {
        typeCode = null;
        source = null;
        enabled = false;
        mode = 0;
        pageSize = 0;
        offset = 0;
        currentPage = 1;
        pageCount = 0;
        totalCount = 0;
        itemTotal = 0;
    }
}
