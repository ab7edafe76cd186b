package tvlist;

import listeners.OnItemSelectListener;

/** The lists' name for {@link OnItemSelectListener}: one type. */
public interface ItemSelectCallback extends OnItemSelectListener {
}
