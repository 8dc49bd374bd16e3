/*
 * Drives drag-only reordering of RecyclerView items through ItemTouchHelper and forwards each move
 * and the final drop to an ActionCompletionContract. Long-press start and swiping are both
 * disabled, so a drag begins only when other code calls ItemTouchHelper.startDrag. During a drag,
 * onMove reports each swap of adapter positions. clearView runs when the interaction ends,
 * restores full opacity and then signals completion.
 */
package com.ixmelio.pixyalbum.adapters.helpers;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragAndDropHelper extends ItemTouchHelper.Callback {



    private final ActionCompletionContract contract;

    public DragAndDropHelper(ActionCompletionContract contract) {
        this.contract = contract;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Dragging in all four directions lets items move across rows and columns; swipe flags of
        // 0 mean onSwiped is never reached.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        //Notify the adapter
        contract.onViewMoved(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was accepted, so the drag continues from
        // the target's position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Alpha drops only while the finger is down; after release the view keeps 0.75 until
        // clearView resets it to 1.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Dim the view while it is being dragged
            if(isCurrentlyActive)
                viewHolder.itemView.setAlpha(0.75f);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1.0f);

        //Notify the adapter
        contract.onViewMovedFinish();
    }

    /**
     * Receives drag events: onViewMoved fires for each swap within one drag, with adapter
     * positions, and onViewMovedFinish fires when that drag ends.
     */
    public interface ActionCompletionContract {
        void onViewMoved(int fromPosition, int toPosition);
        void onViewMovedFinish();
    }
}
