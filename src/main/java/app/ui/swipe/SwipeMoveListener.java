/*
 * Callback interface that DragSwipeCallback uses to check whether swiping is enabled and to report
 * swipes and moves.
 */
package app.ui.swipe;

public interface SwipeMoveListener {
    boolean isSwipeEnabled();

    void onItemSwiped(int position);

    boolean onItemMoved(int fromPosition, int toPosition);
}
