/*
 * Receives the selected list item together with its position.
 */
package listener;

public interface ItemSelectListener {
    void onItemSelected(ListItem item, int position);
}
