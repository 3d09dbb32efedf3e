package adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A BaseQuickAdapter whose rows all use one layout; subclasses bind a row in convert.
 */
abstract class QuickAdapter<T, VH : BaseViewHolder>(@LayoutRes layoutResId: Int) :
    BaseQuickAdapter<T, VH>(layoutResId)
