/*
 * Groups the list-item interfaces: an item with refresh and release hooks, and a callback that
 * receives such an item.
 */
package taldator.listcontract.api;

import taldator.listcontract.Callback;
import taldator.listcontract.ListItemListener;

public class ListContract {
    public interface ListItem extends ListItemListener{}
    public interface ItemCallback extends Callback<ListItem>{}
}
