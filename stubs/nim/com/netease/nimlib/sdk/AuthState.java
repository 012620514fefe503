/*
 * Stand-in for NetEase NIM's login service and online-status service, which need NetEase's cloud: a login answers
 * the account and token it is given and moves the status to LOGINED, a logout moves it back to UNLOGIN, and the
 * online-status observers hear each change. Results arrive on the main looper, as the SDK delivers them.
 */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class AuthState implements AuthService, AuthServiceObserver {
    volatile StatusCode status = StatusCode.UNLOGIN;
    private final List<Observer<StatusCode>> observers = new CopyOnWriteArrayList<>();

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        onMain(() -> setStatus(StatusCode.LOGINED));
        // Always succeeds here; NIM can call onFailed, for example on a wrong token.
        return callback -> onMain(() -> callback.onSuccess(info));
    }

    @Override
    public void logout() {
        onMain(() -> setStatus(StatusCode.UNLOGIN));
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    private void setStatus(StatusCode code) {
        status = code;
        for (Observer<StatusCode> observer : observers) {
            observer.onEvent(code);
        }
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
