/*
 * Snaps a horizontal fling to the edge of what is visible, choosing the target from horizontal
 * velocity alone and ignoring velocityY.
 */
package com.solvatia.driver24.dashboard;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SnapHelperOneByOne extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        View currentView = findSnapView(layoutManager);
        if( currentView == null ){
            return RecyclerView.NO_POSITION;
        }

        LinearLayoutManager myLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisiblePosition = myLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = myLayoutManager.findLastVisibleItemPosition();
        int currentPosition = layoutManager.getPosition(currentView);
        int targetPosition = currentPosition;


        // Fast forward flings land on the last visible item; with items 3 to 5 visible, velocityX
        // 900 targets 5.
        if (velocityX > 400) { // Value - 400 is Based on your DeviceScreen
            targetPosition = lastVisiblePosition;
        } else {
            // Backward flings also fall here, since negative velocity is below 400; with items 3
            // to 5 visible, -900 targets 3. Exactly 400 keeps the current snap view.
            if (velocityX < 400) {
                // Slower fling: snap to the first visible item
                targetPosition = firstVisiblePosition;
            }
        }
        // The first or last visible position can be NO_POSITION when the layout has no children,
        // and is returned as is.
        if (targetPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        } else {
            return targetPosition;
        }
    }
}
