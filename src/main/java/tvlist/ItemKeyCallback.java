package tvlist;

import listeners.OnItemKeyListener;

/** The lists' name for {@link OnItemKeyListener}: one type. */
public interface ItemKeyCallback extends OnItemKeyListener {
}
