/*
 * Activity with one list presenter. The presenter is created in the constructor and bound to
 * android.R.id.list in onCreate. It is reset and loaded on create and again for each new intent,
 * and released on destroy.
 */
package taldator.base;

import android.content.Intent;
import android.os.Bundle;

import taldator.listmodel.IPresenter;

import yusi.tv.taldator.R;

public abstract class BaseListActivity extends BaseActivity {
  protected IPresenter listModel;

  public BaseListActivity() {
    // Runs during construction, before subclass field initialisers, so createListModel must not
    // rely on the subclass's own fields.
    listModel = createListModel();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    listModel.bind(this, this, android.R.id.list);
    listModel.reset();
    listModel.load(null);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stores the new intent first, so the reload sees it through getIntent.
    setIntent(intent);
    listModel.reset();
    listModel.load(null);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    listModel.release();
  }

  protected abstract IPresenter createListModel();

  @Override
  protected int getLayoutId() {
    return R.layout.layout_state_list;
  }
}
