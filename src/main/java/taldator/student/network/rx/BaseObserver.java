/*
 * Turns RxJava callbacks for a network call into app callbacks. Each emitted value goes to the
 * subclass's onSuccess, followed by onFinish(false). Any error is logged, then mapped by its
 * exception type to an ExceptionReason and shown as a toast, followed by onFinish(true).
 * Subclasses must implement onSuccess and may override onFinish, showErrorMessage or showMessage.
 */
package taldator.student.network.rx;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import taldator.utils.DebugLog;
import taldator.utils.ToastUtil;

public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
        // onFinish runs after every emitted value and onComplete never calls it, so a stream with
        // several values calls it several times and an empty stream that completes never calls it.
        onFinish(false);
    }

    @Override
    public void onError(Throwable e) {
        DebugLog.error("Retrofit", e.getMessage());
        // The first matching instanceof wins: for example, a SocketTimeoutException is an
        // InterruptedIOException and is reported as CONNECT_TIMEOUT.
        if (e instanceof HttpException) {
            showErrorMessage(ExceptionReason.BAD_NETWORK);
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {
            showErrorMessage(ExceptionReason.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {
            showErrorMessage(ExceptionReason.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            showErrorMessage(ExceptionReason.PARSE_ERROR);
        } else {
            showErrorMessage(ExceptionReason.UNKNOWN_ERROR);
        }
        // onFinish(true) runs after the toast for every error type, including UNKNOWN_ERROR.
        onFinish(true);
    }

    @Override
    public void onComplete() {

    }

    /**
     * 成功后的回调方法
     */
    public abstract void onSuccess(T t);

    /**
     * 无论成功或者失败都回调的方法，可以在该方法中进行Dialog的隐藏
     *
     * @param isNetError true when the request failed
     */
    public void onFinish(boolean isNetError) {

    }

    /**
     * 自定义显示异常提示信息
     */
    public void showMessage(String message) {
        ToastUtil.show(message);
    }

    public void showErrorMessage(ExceptionReason reason) {
        // CONNECT_ERROR and CONNECT_TIMEOUT show the same text, and a null reason throws
        // NullPointerException at the switch.
        switch (reason) {
            case CONNECT_ERROR:
                ToastUtil.show("连接错误,请稍后再试");
                break;
            case CONNECT_TIMEOUT:
                ToastUtil.show("连接错误,请稍后再试");
                break;
            case BAD_NETWORK:
                ToastUtil.show("网络异常，请检查设备网络设置");
                break;
            case PARSE_ERROR:
                ToastUtil.show("数据异常,请稍后再试");
                break;
            case UNKNOWN_ERROR:
            default:
                ToastUtil.show("未知错误");
                break;
        }
    }

    /**
     * 错误信息类型
     */
    public enum ExceptionReason {
        /**
         * 解析数据失败
         */
        PARSE_ERROR,
        /**
         * 网络问题
         */
        BAD_NETWORK,
        /**
         * 连接错误
         */
        CONNECT_ERROR,
        /**
         * 连接超时
         */
        CONNECT_TIMEOUT,
        /**
         * 未知错误
         */
        UNKNOWN_ERROR,
    }
}
