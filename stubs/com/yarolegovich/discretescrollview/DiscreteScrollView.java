/*
 * Stand-in for the DiscreteScrollView library (no registry serves it): a horizontal RecyclerView
 * whose current item stands in its centre, with its neighbours at its sides. After a swipe it
 * settles with the child nearest the centre there, which becomes current; it tells its listeners
 * when that item changes and lets a transformer scale each child by its distance from the centre.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;
import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    private final List<OnItemChangedListener<ViewHolder>> listeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int currentPosition = NO_POSITION;
    private int pendingPosition = NO_POSITION;

    public DiscreteScrollView(@NonNull Context context) {
        this(context, null);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Room before the first item and after the last, so that each item can stand in the centre.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                int side = (getLayoutManager().getWidth() - view.getLayoutParams().width) / 2;
                int position = parent.getChildAdapterPosition(view);
                outRect.set(position == 0 ? side : 0, 0, position == state.getItemCount() - 1 ? side : 0, 0);
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                applyTransformer();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    View center = centerChild();
                    if (center != null && offsetFromCenter(center) != 0) {
                        // Settles with the nearest child in the centre; it becomes current there.
                        smoothScrollBy(offsetFromCenter(center), 0);
                    } else if (center != null) {
                        setCurrent(getChildAdapterPosition(center));
                    }
                }
            }
        });
    }

    public DiscreteScrollItemTransformer getItemTransformer() {
        return itemTransformer;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyTransformer();
    }

    public void addOnItemChangedListener(@NonNull OnItemChangedListener<ViewHolder> listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        pendingPosition = position;
        setCurrent(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The item scrolled to is moved into the centre once laid out.
        View pending = pendingPosition == NO_POSITION ? null : getLayoutManager().findViewByPosition(pendingPosition);
        if (pending != null) {
            pendingPosition = NO_POSITION;
            scrollBy(offsetFromCenter(pending), 0);
        }
        applyTransformer();
    }

    private void setCurrent(int position) {
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        currentPosition = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener<ViewHolder> listener : listeners) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    @Nullable
    private View centerChild() {
        View nearest = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(positionFromCenter(child));
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    private int offsetFromCenter(View child) {
        return child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
    }

    /** The child's offset from the centre in child widths: 0 at the centre, -1 or 1 one item away. */
    private float positionFromCenter(View child) {
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        float width = Math.max(child.getWidth(), 1);
        return (childCenter - getWidth() / 2f) / width;
    }

    private void applyTransformer() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, positionFromCenter(child));
        }
    }
}
