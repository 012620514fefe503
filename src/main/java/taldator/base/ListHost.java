/*
 * Implemented by activities that give list fragments their container id.
 */
package taldator.base;

import android.support.v7.widget.RecyclerView;

public interface ListHost{
    int getContainerId();

    RecyclerView.LayoutManager getLayoutManager();
}
