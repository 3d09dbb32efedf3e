package com.qualavan.android.activity

import android.widget.ImageView

import com.blankj.utilcode.util.h_2
import com.blankj.utilcode.util.v_2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.im.R

import e3.d_2

class ImageGridAdapter : BaseQuickAdapter<ImageGridItem, BaseViewHolder>(R.layout.item_image_grid), d_2 {

    private val itemWidth: Int

    init {
        //每个item占用的宽度为总宽度的1/3
        itemWidth = v_2.c() / 3 - h_2.a(1.5f) * 2

    }

    override fun convert(holder: BaseViewHolder, item: ImageGridItem) {
        holder.getView<ImageView>(R.id.image).apply {
            setImageResource(item.value)
            val layoutParams = this.layoutParams
            // Height is set equal to the item width so each cell stays square.
            layoutParams.height = itemWidth
            this.layoutParams = layoutParams
        }
    }
}
