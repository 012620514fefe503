/*
 * Lifecycle hooks for a list item: refresh its content, then release it.
 */
package taldator.listcontract;

public interface ListItemListener {
    void onRefresh();

    void onRelease();
}
