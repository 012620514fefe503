/*
 * Holds a request's result listeners and fans each result out to them. Subclasses call
 * notifyListeners, which calls every registered listener with this object, the result and the
 * message. Every add method goes through addOnResultListener, which skips a listener already
 * present, so registering one twice still gives one call per result.
 */
package taldator.network.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A request's result as its listeners see it: one of StructResult with the server's message.
 */
public abstract class RequestStatusBase {

    public enum StructResult {
        Success, Failed
    }

    public interface OnResultListener {
        void onResult(RequestStatusBase base, StructResult result, String msg);
    }

    public interface RequestStatusListener extends OnResultListener {
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners inside onResult while the loop
     * keeps walking the snapshot it started with.
     */
    private final List<OnResultListener> listeners = new CopyOnWriteArrayList<>();

    public void addOnResultListener(OnResultListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnResultListener(OnResultListener listener) {
        listeners.remove(listener);
    }

    public void addListener(RequestStatusListener listener) {
        addOnResultListener(listener);
    }

    public void removeListener(RequestStatusListener listener) {
        removeOnResultListener(listener);
    }

    /**
     * Adds rather than replaces: listeners registered earlier stay.
     */
    public void setRequestListener(OnResultListener listener) {
        addOnResultListener(listener);
    }

    protected void notifyListeners(StructResult result, String msg) {
        for (OnResultListener listener : listeners) {
            listener.onResult(this, result, msg);
        }
    }
}
