/*
 * Adds nothing to BaseQuickAdapter except the generic bounds and a constructor that passes the
 * single row layout id up.
 */
package quickadapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * The app's base for single-layout RecyclerView adapters: one row layout, bound in convert.
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public BaseAdapter(int layoutResId) {
        super(layoutResId);
    }
}
