/*
 * RxJava helpers for API calls. ioMainScheduler subscribes on the io scheduler and delivers
 * results on the main thread. handleApiResult lets through only beans whose return code is 0000
 * and turns every other bean into a toast and an ApiException error. ioMainWithResult applies
 * these two in that order.
 */
package taldator.student.rx;

import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import taldator.app.AppApplication;
import taldator.student.mvp.model.entity.BaseBean;
import taldator.student.network.auxiliary.ApiException;

public class RxTransformers {

  public static <T> ObservableTransformer<T, T> ioMainScheduler() {
    return observable -> observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
  }

  public static <T extends BaseBean> ObservableTransformer<T, T> handleApiResult() {
    return upstream -> upstream.flatMap(bean -> {
      if (TextUtils.equals("0000", bean.getReturnCode())) {
        return justValue(bean);
      } else {
        // In ioMainWithResult this check runs after observeOn, so the toast is shown on the main
        // thread.
        Toast.makeText(AppApplication.getInstance(), bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
        return Observable.error(new ApiException(bean.getReturnMsg()));
      }
    });
  }


  public static <T extends BaseBean> ObservableTransformer<T, T> ioMainWithResult() {
    return upstream -> upstream.compose(RxTransformers.ioMainScheduler())
            .compose(handleApiResult());
  }


  /**
   * Emits the value once and then completes; an exception thrown from downstream onNext is passed
   * on as an error.
   */
  public static <T> Observable<T> justValue(final T value) {
    return Observable.create(e -> {
      try {
        e.onNext(value);
        e.onComplete();
      } catch (Exception exp) {
        e.onError(exp);
      }
    });
  }
}
