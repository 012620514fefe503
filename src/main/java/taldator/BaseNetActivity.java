package taldator;

import android.os.Bundle;
import android.support.annotation.Nullable;

import taldator.base.BaseActivity;
import taldator.network.base.RequestBase;
import taldator.network.base.RequestStatusBase;

/**
 * A screen that shows one request: when created it listens to getRequest() and sends it; the
 * subclass takes the result in onResult and stops listening when it is destroyed.
 */
public abstract class BaseNetActivity extends BaseActivity implements RequestStatusBase.OnResultListener {

  /**
   * Called once, from onCreate after super.onCreate; returning null means nothing is listened to
   * or sent.
   */
  protected abstract RequestBase<?> getRequest();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    RequestBase<?> request = getRequest();
    if (request != null) {
      request.addOnResultListener(this);
      request.send();
    }
  }
}
