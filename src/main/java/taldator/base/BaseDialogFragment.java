/*
 * Base for dialog fragments. It inflates the layout from getLayoutId and binds views once the view
 * exists, keeping the unbinder for onDestroyView. Each change of the user-visible hint is logged
 * and passed to the onVisible or onInvisible hook, which subclasses override.
 */
package taldator.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.components.support.RxDialogFragment;

public class BaseDialogFragment extends RxDialogFragment{
    private Unbinder unbinder;

    /**
     * Package-private; used as the log tag.
     */
    String getPageName() {
        return getClass().getName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the unbinder stored in onViewCreated, so it relies on that method having run for
        // this view.
        unbinder.unbind();
    }

    protected void onVisible() {}
    protected void onInvisible() {}

    protected boolean shouldLoadLazily() { return false; };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v(getPageName(), "setUserVisibleHint " + isVisibleToUser);
        shouldLoadLazily();
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }

    }
}
