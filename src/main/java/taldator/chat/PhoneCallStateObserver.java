/*
 * Passes each ringing or off-hook phone state on to every registered observer, and listens to the
 * phone only while at least one observer is registered. Every call to observeCallState adds or
 * removes one observer, then reapplies the listen mode, so the last removal stops listening. One
 * PhoneStateListener is created on first use and reused after that. Idle states are dropped, so
 * observers never hear that a call ended.
 */
package taldator.chat;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.netease.nimlib.sdk.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taldator.utils.ContextHolder;

/**
 * Tells its observers when a phone call rings or is taken, which ends a call in the app; the phone
 * state is listened to only while someone observes it.
 */
public final class PhoneCallStateObserver {
    private static final PhoneCallStateObserver INSTANCE = new PhoneCallStateObserver();

    /**
     * A copy-on-write list lets the listener iterate while observers are added or removed. Adding
     * the same observer twice sends it each event twice, and one removal drops only one copy.
     */
    private final List<Observer<Integer>> observers = new CopyOnWriteArrayList<>();
    private PhoneStateListener listener;

    public static PhoneCallStateObserver getInstance() {
        return INSTANCE;
    }

    public void observeCallState(Observer<Integer> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
        if (listener == null) {
            listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String number) {
                    // Only CALL_STATE_RINGING and CALL_STATE_OFFHOOK reach observers.
                    if (state != TelephonyManager.CALL_STATE_IDLE) {
                        for (Observer<Integer> o : observers) {
                            o.onEvent(state);
                        }
                    }
                }
            };
        }
        TelephonyManager manager = (TelephonyManager) ContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // This runs on every register and unregister call. An empty list gives LISTEN_NONE, which
        // stops callbacks; otherwise LISTEN_CALL_STATE starts them or keeps them going.
        manager.listen(listener, observers.isEmpty() ? PhoneStateListener.LISTEN_NONE : PhoneStateListener.LISTEN_CALL_STATE);
    }
}
