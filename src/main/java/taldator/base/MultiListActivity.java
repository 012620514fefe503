/*
 * Activity that drives several list presenters. Each presenter maps to a pair of container view id
 * and list id, and the map keeps insertion order. onCreate binds, resets and loads every
 * presenter. A new intent reloads them all, and destroy releases each one. Presenters must be
 * added before this onCreate runs, since onCreate makes only one pass over the map.
 */
package taldator.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

import taldator.listmodel.IPresenter;

import yusi.tv.taldator.R;

public abstract class MultiListActivity extends BaseActivity {
  protected Map<IPresenter, Pair<Integer, Integer>> listModels = new LinkedHashMap<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    for (Map.Entry<IPresenter, Pair<Integer, Integer>> entry : listModels.entrySet()) {
      // A positive container id binds inside that view. Otherwise the whole activity is used, e.g.
      // addListModel(p) stores (0, android.R.id.list) and binds p to the activity.
      if (entry.getValue() != null && entry.getValue().first > 0) {
        entry.getKey().bind(this, findViewById(entry.getValue().first), entry.getValue().second);
      } else {
        entry.getKey().bind(this, this, entry.getValue().second);
      }
      entry.getKey().reset();
      entry.getKey().load(null);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    for (Map.Entry<IPresenter, Pair<Integer, Integer>> entry : listModels.entrySet()) {
      entry.getKey().reset();
      entry.getKey().load(null);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    for (Map.Entry<IPresenter, Pair<Integer, Integer>> entry : listModels.entrySet()) {
      entry.getKey().release();
    }
  }

  public void addListModel(IPresenter listModel) {
    addListModel(listModel, 0, android.R.id.list);
  }

  public void addListModel(IPresenter listModel, int container, int listId) {
    // The presenter is the map key, so adding it twice replaces its ids instead of adding an
    // entry.
    listModels.put(listModel, new Pair<>(container, listId));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_state_list;
  }
}
