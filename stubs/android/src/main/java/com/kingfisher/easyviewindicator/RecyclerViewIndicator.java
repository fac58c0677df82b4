package com.kingfisher.easyviewindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the easy-recyclerview-indicator library's view (not served): one dot per page of
 * the attached RecyclerView, or per the count set, with the current page's dot dark and the others
 * light. Called members only.
 */
public class RecyclerViewIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot = 8 * getResources().getDisplayMetrics().density;
    private RecyclerView recyclerView;
    private int itemCount;
    private int currentPosition;

    public RecyclerViewIndicator(Context context) {
        super(context);
    }

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        forceUpdateItemCount();
    }

    /** Takes the page count from the attached RecyclerView's adapter. */
    public void forceUpdateItemCount() {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        setItemCount(adapter == null ? 0 : adapter.getItemCount());
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        requestLayout();
        invalidate();
    }

    /** A position outside the pages (such as RecyclerView.NO_POSITION) lights no dot. */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(Math.max(0, itemCount * 2 - 1) * dot) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dot) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = (getWidth() - Math.max(0, itemCount * 2 - 1) * dot) / 2 + dot / 2;
        for (int i = 0; i < itemCount; i++, x += 2 * dot) {
            paint.setColor(i == currentPosition ? 0xFF404040 : 0xFFC0C0C0);
            canvas.drawCircle(x, getHeight() / 2f, dot / 2, paint);
        }
    }
}
