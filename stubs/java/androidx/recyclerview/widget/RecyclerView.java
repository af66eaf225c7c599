package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for androidx RecyclerView (not available here): a vertical LinearLayout showing only the adapter rows that fit. */
public class RecyclerView extends LinearLayout {
    private static final int MAX_ROWS_UNMEASURED = 12;

    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private LayoutManager layoutManager;
    private Adapter<ViewHolder> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
        showRows();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * The animator is ignored, so rows appear and change without animation, unlike androidx.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<?> adapter) {
        removeRows(0);
        this.adapter = (Adapter<ViewHolder>) adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
            adapter.onAttachedToRecyclerView(this);
        }
        showRows();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, event)) {
                return true;
            }
        }
        // Listeners only get onInterceptTouchEvent. Their onTouchEvent and
        // onRequestDisallowInterceptTouchEvent are never called, while androidx sends the rest of
        // an intercepted gesture to onTouchEvent.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh) {
            post(this::showRows);
        }
    }

    /**
     * Binds rows from the layout manager's first position until the height is filled and drops the
     * rest. Unlike androidx there is no touch scrolling, and before layout at most
     * MAX_ROWS_UNMEASURED rows show.
     */
    private void showRows() {
        if (adapter == null) {
            return;
        }
        int first = layoutManager == null ? 0 : layoutManager.firstPosition;
        int height = getHeight();
        int rows = Math.max(0, adapter.getItemCount() - first);
        if (height == 0) {
            rows = Math.min(rows, MAX_ROWS_UNMEASURED);
        }
        int used = 0;
        for (int i = 0; i < rows; i++) {
            if (i == holders.size()) {
                // viewType is always 0, and getItemViewType does not exist here.
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                holders.add(holder);
                addView(holder.itemView);
            }
            View row = holders.get(i).itemView;
            adapter.onBindViewHolder(holders.get(i), first + i);
            if (height > 0) {
                row.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                used += row.getMeasuredHeight();
                if (row.getMeasuredHeight() == 0 || used >= height) {
                    rows = i + 1;
                }
            }
        }
        removeRows(rows);
    }

    private void removeRows(int keep) {
        while (holders.size() > keep) {
            ViewHolder holder = holders.remove(holders.size() - 1);
            removeView(holder.itemView);
            // Runs when a row is dropped, not when it leaves the window as in androidx.
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.showRows();
            }
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        private RecyclerView recyclerView;
        private int firstPosition;

        public void scrollToPosition(int position) {
            firstPosition = Math.max(0, position);
            if (recyclerView != null) {
                recyclerView.showRows();
            }
        }
    }

    public abstract static class ItemAnimator {
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static class SimpleOnItemTouchListener implements OnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
