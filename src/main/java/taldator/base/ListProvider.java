/*
 * Exposes a list view and its id; BaseListFragment implements it.
 */
package taldator.base;

import android.view.View;

public interface ListProvider {
  View getListView();

  int getListId();
}
