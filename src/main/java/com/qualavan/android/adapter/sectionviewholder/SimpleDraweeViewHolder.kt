/*
 * Binds an ImageUriProvider to a SimpleDraweeView in a section list row. The four-argument
 * constructor sizes the view to width by height in dp and rounds its corners by 10 dp; the
 * two-argument one leaves the layout's size. After super.onBindData fills mData, a
 * SimpleDraweeUriProvider may resize the view, the provider's margin is applied, and its URI is
 * loaded with a click listener.
 */
package com.qualavan.android.adapter.sectionviewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.qualavan.android.R
import com.qualavan.android.adapter.sectionview.BaseViewHolder
import com.qualavan.android.adapter.sectionview.SectionEntity
import app.display.DisplayUtils
import com.qualavan.android.utils.Size
import com.qualavan.android.utils.ViewUtils

class SimpleDraweeViewHolder : BaseViewHolder<BaseViewHolder.ImageUriProvider> {

    protected lateinit var mImgSdv: SimpleDraweeView
    /**
     * Holds the last size applied, so a recycled holder rebound with an equal size skips
     * setViewSize; it stays null until a sized provider is bound.
     */
    private var mImageSize: Size? = null

    constructor(context: Context?, parent: ViewGroup, width: Int, height: Int) : super(context, parent, R.layout.item_simple_drawee_view) {
        mImgSdv = itemView.findViewById(R.id.simple_drawee_view)
        ViewUtils.setViewSize(mImgSdv, DisplayUtils.dip2px(mContext, width), DisplayUtils.dip2px(mContext, height))
        val hierarchy = mImgSdv.getHierarchy()
        val roundingParams = RoundingParams()
        roundingParams.setCornersRadius(DisplayUtils.dip2px(mContext, 10f).toFloat())
        hierarchy.setRoundingParams(roundingParams)
    }

    constructor(context: Context?, parent: ViewGroup) : super(context, parent, R.layout.item_simple_drawee_view) {
        mImgSdv = itemView.findViewById(R.id.simple_drawee_view)
    }

    override fun onBindData(pos: Int, sectionPos: Int, section: SectionEntity<BaseViewHolder.ImageUriProvider>) {
        super.onBindData(pos, sectionPos, section)

        // Only this provider type carries an imageSize; other providers keep the view's current
        // size and scale type.
        if (mData != null && mData is BaseViewHolder.SimpleDraweeUriProvider) {
            val temImageSize = (mData as BaseViewHolder.SimpleDraweeUriProvider).imageSize
            if (temImageSize != null && temImageSize != mImageSize) {
                ViewUtils.setViewSize(mImgSdv, temImageSize!!.width, temImageSize!!.height)
                mImageSize = temImageSize
            }
            mImgSdv.getHierarchy().actualImageScaleType = ScalingUtils.ScaleType.CENTER
        }

        // Margins are applied only when mData is present.
        val rect = mData?.margin
        // A margin of (8,4,8,4) is applied as is when sectionPos is 0 and as (0,4,8,4) otherwise.
        // A null margin leaves the previous bind's margins in place. The cast requires
        // RecyclerView.LayoutParams.
        if (rect != null && sectionPos == 0) {
            (mImgSdv?.getLayoutParams() as RecyclerView.LayoutParams).setMargins(rect.left, rect.top, rect.right, rect.bottom)
        } else if (rect != null) {
            (mImgSdv?.getLayoutParams() as RecyclerView.LayoutParams).setMargins(0, rect.top, rect.right, rect.bottom)
        }
        if (mData != null) {
            mImgSdv.setImageURI(mData?.imageUri)
            // A new listener is set on each bind and captures this bind's pos argument.
            mImgSdv?.setOnClickListener(View.OnClickListener {
                if (mSection != null) {
                    mSection?.clickListener?.onItemClick(mImgSdv, mData, pos)
                }
            })
        }
    }
}
