/*
 * Wraps any adapter given to this RecyclerView in a WrapAdapter, which lays out positions as
 * header views, then the inner adapter's items, then at most one footer view. The view and the
 * wrapper share the same header and footer lists, so views added before or after setAdapter both
 * appear, and the add and remove methods send the matching notify call. While it has observers,
 * the wrapper watches the inner adapter and forwards its changes shifted past the headers. Header
 * holders are bound only through the listener set with setOnBindHeaderViewHolderListener.
 */
package com.qualavan.android.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.share.LogUtils;

public class HeaderRecyclerView extends RecyclerView {
    private static final String TAG = "HeaderRecyclerView";

    protected Context mContext;
    /**
     * The WrapAdapter set on the RecyclerView once setAdapter has run; it is null before that, and
     * then add and remove only edit the lists.
     */
    protected RecyclerView.Adapter mAdapter;
    /**
     * These list objects are handed to each WrapAdapter by reference, so edits here change what
     * the wrapper reports at once.
     */
    protected ArrayList<View> mHeaderViews = new ArrayList<>(1);
    protected ArrayList<View> mFootViews = new ArrayList<>(1);

    protected OnBindHeaderViewHolderListener mBindHeaderListener;

    public interface OnBindHeaderViewHolderListener {
        void onBindViewHolder(ViewHolder holder, int position);
    }

    public HeaderRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
    }


    /**
     * Replaces any existing footer, so the list never holds more than one view.
     */
    public void addFootView(View view) {
        //同时只能有个一FootView
        boolean replaced = !mFootViews.isEmpty();
        mFootViews.clear();
        mFootViews.add(view);
        if (mAdapter != null) {
            if (!(mAdapter instanceof WrapAdapter)) {
                mAdapter = new WrapAdapter(mHeaderViews, mFootViews, mAdapter);
            }
            // The footer slot is the last position: changed when a footer is replaced, inserted
            // when it is the first.
            if (replaced) {
                mAdapter.notifyItemChanged(Math.max(0, mAdapter.getItemCount() - 1));
            } else {
                // The first footer goes at the last position, e.g. two headers and five items give
                // eight positions, so position 7 is reported as inserted.
                mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Returns false without change when the view is already a header; otherwise appends it, e.g. a
     * second header is reported as inserted at position 1.
     */
    public boolean addHeaderView(View view) {
        LogUtils.logDebug(TAG, "addHeaderView " + view);
        // 已经存在
        if (mHeaderViews.contains(view)) {
            return false;
        }
        mHeaderViews.add(view);

        if (mAdapter != null) {
            if (!(mAdapter instanceof WrapAdapter)) {
                mAdapter = new WrapAdapter(mHeaderViews, mFootViews, mAdapter);
            }
            mAdapter.notifyItemInserted(mHeaderViews.size() - 1);
        }
        return true; // success
    }

    /**
     * An index outside 0 to count minus one returns false and leaves the list alone.
     */
    public boolean removeHeaderView(int position) {
        LogUtils.logDebug(TAG, "removeHeaderView: " + position);
        if (position < 0 || position >= mHeaderViews.size()) {
            return false;
        }

        mHeaderViews.remove(position);
        if (mAdapter != null) {
            // A full refresh: each later header moves up and takes that index's view type.
            mAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Does nothing when the view is not a header.
     */
    public void removeHeaderView(View view) {
        LogUtils.logDebug(TAG, "removeHeaderView");

        if (mHeaderViews.contains(view)) {
            mHeaderViews.remove(view);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                LogUtils.logDebug(TAG, "removeHeaderView notifyDataSetChanged");
            }
        }
    }


    /**
     * Returns the number of header views
     *
     * @return number of headers
     */
    public int getHeaderViewCount() {
        return mHeaderViews != null ? mHeaderViews.size() : 0;
    }

    /**
     * Returns the largest value in the array.
     */
    private int findMax(int[] lastPositions) {
        // Starts from the first element, so an empty array throws.
        int max = lastPositions[0];
        for (int value : lastPositions)
            if (value > max)
                max = value;
        return max;
    }

    /**
     * 对GridView布局管理器特殊处理
     *
     * @param gridLayoutManager
     */
    private void layoutGridAttach(final GridLayoutManager gridLayoutManager) {
        // Headers and footers take the full row span and each inner item takes one span; mAdapter
        // must be a WrapAdapter when the lookup runs, or the cast throws.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 如果是header或者footer，返回：span size = gridLayoutManager.getSpanCount
                return (((WrapAdapter) mAdapter).isHeader(position) || ((WrapAdapter) mAdapter)
                        .isFooter(position)) ? gridLayoutManager.getSpanCount() : 1;
            }

        });
        // Requests a new layout so the new lookup takes effect.
        requestLayout();
    }

    /**
     * 对流式布局管理器特殊处理
     *
     * @param view
     */
    private void layoutStaggeredGridFootAttach(View view) {
        // 获取流式布局管理器layoutParams
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // 参数修正 Box fill
        layoutParams.setFullSpan(true);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Every adapter is wrapped, null included; with a null inner adapter the list shows only
        // the headers and the footer.
        mAdapter = new WrapAdapter(mHeaderViews, mFootViews, adapter);
        super.setAdapter(mAdapter);
    }

    /**
     * Maps list positions to headers, inner items and the footer, and gives inner positions to the
     * wrapped adapter after subtracting the header count.
     */
    public class WrapAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Keyed by header index, and reused by onCreateViewHolder while the view at that index is
         * unchanged.
         */
        private HashMap<Integer, HeaderViewHolder> mHeaderViewHolders = new HashMap<>();
        private RecyclerView.Adapter mAdapter;
        /**
         * Used in place of a null list, so that count reads zero.
         */
        final ArrayList<View> EMPTY_INFO_LIST = new ArrayList<>();
        private ArrayList<View> mHeaderViews;
        private ArrayList<View> mFootViews;
        /**
         * Header view types count down from this value by header index, e.g. header 2 has type
         * -110303; inner adapter types must not fall on these values or equal VIEW_TYPE_FOOT.
         */
        private static final int VIEW_TYPE_HEAD = -110301;
        private static final int VIEW_TYPE_FOOT = -11000;

        public WrapAdapter(ArrayList<View> headerViews, ArrayList<View> footerViews,
                           RecyclerView.Adapter adapter) {
            mAdapter = adapter;
            mHeaderViews = headerViews == null ? EMPTY_INFO_LIST : headerViews;
            mFootViews = footerViews == null ? EMPTY_INFO_LIST : footerViews;
        }

        @Override
        public int getItemViewType(int position) {
            final int numHeads = getHeadersCount();
            if (position < numHeads) {
                // Putting the index in the type lets onCreateViewHolder find the header view from
                // the type alone.
                return VIEW_TYPE_HEAD - position;
            }

            int adjPosition = position - numHeads;
            if (mAdapter != null && adjPosition < mAdapter.getItemCount()) {
                return mAdapter.getItemViewType(adjPosition);
            }

            // Any position past the inner items is the footer.
            return VIEW_TYPE_FOOT;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int positions) {
            final int numHeads = getHeadersCount();
            // header holder
            if (positions < numHeads) {
                if (mBindHeaderListener != null) {
                    mBindHeaderListener.onBindViewHolder(holder, positions);
                }
                return;
            }

            int adjPosition = positions - numHeads;
            if (mAdapter != null && adjPosition < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, adjPosition);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType <= VIEW_TYPE_HEAD) {
                // Reverses the type encoding, e.g. -110303 gives index 2.
                final int index = VIEW_TYPE_HEAD - viewType;
                // One holder is cached per header index, so each header view is attached to a
                // single holder; it is kept only while that index still holds its view, as a
                // header removed before it moves the later ones up.
                if (mHeaderViewHolders.get(index) != null
                        && mHeaderViewHolders.get(index).itemView == mHeaderViews.get(index)) {
                    return mHeaderViewHolders.get(index);
                }

                HeaderViewHolder holder = new HeaderViewHolder(mHeaderViews.get(index));
                // Not pooled: a pooled holder would come back for its index's type after a
                // removal moved another header to that index.
                holder.setIsRecyclable(false);
                mHeaderViewHolders.put(index, holder);
                return holder;
            }

            // check for footer
            else if (viewType == VIEW_TYPE_FOOT) {
                // The footer is always the first footer view, given full-span staggered-grid
                // params so it covers every column in that layout.
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // 参数修正 Box fill
                layoutParams.setFullSpan(true);
                mFootViews.get(0).setLayoutParams(layoutParams);

                return new HeaderViewHolder(mFootViews.get(0));
            }

            // All other types belong to the inner adapter.
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        /**
         * Passes the inner adapter's own notify calls on with the header count added, so an insert
         * at its position 0 lands after the headers.
         */
        private final AdapterDataObserver mInnerObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getHeadersCount(), toPosition + getHeadersCount());
            }
        };

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // The inner adapter is observed while this adapter has observers, so its own notify
            // calls reach the RecyclerView through mInnerObserver, at the positions after the
            // headers.
            if (mAdapter != null && !hasObservers()) {
                mAdapter.registerAdapterDataObserver(mInnerObserver);
            }
            super.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            // The observer is removed first so hasObservers counts this removal; once the last
            // observer is gone, the inner adapter is no longer watched.
            super.unregisterAdapterDataObserver(observer);
            if (mAdapter != null && !hasObservers()) {
                mAdapter.unregisterAdapterDataObserver(mInnerObserver);
            }
        }

        @Override
        public int getItemCount() {
            int itemCount;
            if (mAdapter != null) {
                // E.g. two headers, one footer and five inner items give 8.
                itemCount = getHeadersCount() + getFootersCount() + mAdapter.getItemCount();
            } else {
                itemCount = getHeadersCount() + getFootersCount();
            }
            return itemCount;
        }

        @Override
        public long getItemId(int position) {
            int headerViewsCount = getHeadersCount();
            if (mAdapter != null) {
                if (position >= headerViewsCount) {
                    int adjPosition = position - headerViewsCount;
                    int adapterCount = mAdapter.getItemCount();
                    if (adjPosition < adapterCount) {
                        return mAdapter.getItemId(adjPosition);
                    }
                }
            }
            // Header and footer positions, and every position when there is no inner adapter,
            // return -1, RecyclerView's NO_ID.
            return -1;
        }

        public int getHeadersCount() {
            return mHeaderViews.size();
        }

        public int getFootersCount() {
            return mFootViews.size();
        }

        public boolean isFooter(int position) {
            // The footer holds the last getFootersCount positions, e.g. with 8 positions and one
            // footer, only position 7.
            return position < getItemCount() && position >= getItemCount() - mFootViews.size();
        }

        public boolean isHeader(int position) {
            return position >= 0 && position < mHeaderViews.size();
        }

        /**
         * Wraps the given view unchanged; the footer uses it as well as the headers.
         */
        public class HeaderViewHolder extends ViewHolder {
            public HeaderViewHolder(final View itemView) {
                super(itemView);
            }

            @Override
            public String toString() {
                return super.toString() + ", HeaderViewHolder " + itemView;
            }
        }
    }

    /**
     * Without this listener, header holders are never bound and show their views as they were
     * added.
     */
    public void setOnBindHeaderViewHolderListener(OnBindHeaderViewHolderListener listener) {
        mBindHeaderListener = listener;
    }

}
