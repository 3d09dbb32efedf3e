/*
 * Shows each ImageGridItem's drawable in a grid cell and sets the image height to a width computed
 * once from the screen. LoadMoreModule adds the adapter library's load-more support.
 */
package com.qualavan.android.activity

import android.widget.ImageView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R

import com.chad.library.adapter.base.module.LoadMoreModule

class ImageGridAdapter : BaseQuickAdapter<ImageGridItem, BaseViewHolder>(R.layout.item_image_grid), LoadMoreModule {

    private val itemWidth: Int

    /**
     * The width is computed once, at construction, from the app screen width minus two 1.5dp gaps.
     * For example, a 1080px screen at density 2.0 gives 1080 / 3 - 3 * 2 = 354px.
     */
    init {
        //每个item占用的宽度为总宽度的1/3
        itemWidth = ScreenUtils.getAppScreenWidth() / 3 - SizeUtils.dp2px(1.5f) * 2

    }

    override fun convert(holder: BaseViewHolder, item: ImageGridItem) {
        holder.getView<ImageView>(R.id.image).apply {
            setImageResource(item.value)
            val layoutParams = this.layoutParams
            layoutParams.height = itemWidth
            // Assigning the params back makes the view lay itself out again with the new height.
            this.layoutParams = layoutParams
        }
    }
}
