package state;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's hub for page events: a page that listens is held here until it unregisters.
 */
public final class EventHub {
    private static final EventHub INSTANCE = new EventHub();

    private final Set<Object> listeners = ConcurrentHashMap.newKeySet();

    public static EventHub getInstance() {
        return INSTANCE;
    }

    public void unregister(Object listener) {
        listeners.remove(listener);
    }
}
