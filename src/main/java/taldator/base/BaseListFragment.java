/*
 * Fragment that drives one list presenter. The presenter is bound to the fragment's view when the
 * view is created, and is reset and reloaded each time the fragment becomes visible. Through
 * ListProvider it exposes the list view and the container id of a hosting ListHost activity.
 */
package taldator.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import taldator.listmodel.IPresenter;

import yusi.tv.taldator.R;

public abstract class BaseListFragment extends BaseFragment implements ListProvider {
  protected IPresenter listModel;

  public BaseListFragment() {
    listModel = createListModel();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_state_list;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    listModel.bind(getActivity(), view, android.R.id.list);
    // Triggers the first load directly, because no hint change may arrive for a fragment that is
    // already visible.
    onVisible();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  protected void onVisible() {
    // Loads only when the fragment is added, not hidden and marked visible to the user.
    if (isAdded() && !isHidden() && getUserVisibleHint()) {
      listModel.reset();
      listModel.load(null);
    }
  }

  @Override
  public View getListView() {
    return isAdded() ? getView().findViewById(android.R.id.list) : null;
  }

  @Override
  public int getListId() {
    int id = 0;
    // Gives 0 when the fragment is detached or its activity is not a ListHost.
    if (isAdded() && getActivity() instanceof ListHost) {
      id = ((ListHost) getActivity()).getContainerId();
    }
    return id;
  }

  protected abstract IPresenter createListModel();

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pairs with the bind in onViewCreated; since the fragment is retained, the same presenter is
    // bound again to the next view.
    listModel.release();
  }
}
