/*
 * Drives drag-to-reorder and sideways swipe for a RecyclerView and forwards each swipe and
 * accepted move to a SwipeMoveListener, which also decides whether swiping is enabled. Drag
 * directions depend on the layout manager unless full drag is on. While an item is swiped, its
 * alpha drops in proportion to the distance moved. An actively dragged item is drawn at half alpha
 * and scaled by selectedScale; these values are reset once the drag is no longer active, and
 * clearView restores alpha.
 */
package app.ui.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DragSwipeCallback extends ItemTouchHelper.Callback {
    private final SwipeMoveListener listener;
    /**
     * When true, all four drag directions are allowed whatever the layout manager.
     */
    private boolean fullDragEnabled;
    private boolean isActive;
    /**
     * Scale applied to both axes during an active drag; 1.1 draws the item at 110 percent.
     */
    private float selectedScale;

    public DragSwipeCallback(SwipeMoveListener listener) {
        super();
        this.fullDragEnabled = false;
        this.isActive = false;
        this.selectedScale = 1.1f;
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter position can be RecyclerView.NO_POSITION when the holder is no longer bound.
        this.listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1f);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Full drag allows all four drag directions. Grid layouts get the same, horizontal linear
        // lists get left and right, and everything else gets up and down. Swipes are allowed
        // sideways.
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        if(this.fullDragEnabled) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, swipeFlags);
        }

        // GridLayoutManager extends LinearLayoutManager, so this check must come before the linear
        // one or grids would be treated as lists.
        if((recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, swipeFlags);
        }

        if((recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            if(((LinearLayoutManager)recyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, swipeFlags);
            }

            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, swipeFlags);
        }

        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return this.listener.isSwipeEnabled();
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // For example, with a 400-pixel-wide item and dX of -100, alpha is 1 - 100/400 = 0.75.
            // The translation is set here directly instead of calling super.
            float alpha = 1f - Math.abs(dX) / ((float)viewHolder.itemView.getWidth());
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        }
        else if(actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // isCurrentlyActive is false once the user lets go, so the item returns to full alpha
            // and scale while it settles.
            if(isCurrentlyActive) {
                viewHolder.itemView.setAlpha(0.5f);
                viewHolder.itemView.setScaleX(this.selectedScale);
                viewHolder.itemView.setScaleY(this.selectedScale);
            }
            else {
                viewHolder.itemView.setAlpha(1f);
                viewHolder.itemView.setScaleX(1f);
                viewHolder.itemView.setScaleY(1f);
            }

            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
        else {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        this.isActive = isCurrentlyActive;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Moves between different view types are refused, so the listener is only told about
        // same-type moves. Returning true lets ItemTouchHelper call onMoved.
        if(viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        this.listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        // Both views are reset to full alpha after the swap.
        viewHolder.itemView.setAlpha(1f);
        target.itemView.setAlpha(1f);
    }
}
