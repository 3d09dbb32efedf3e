/*
 * Avatar widget that inflates a layout holding two images, an avatar and a decoration frame, and
 * loads both from URLs with Glide. Callers bind it through setAvatar. setAvatar skips loading when
 * the host Activity is finishing or destroyed. Otherwise it picks the avatar request style from
 * the current user's VIP flag. The measure and size callbacks only print the sizes they receive to
 * standard output.
 */
package com.qualavan.android.widget

import app.share.AccountManager
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.qualavan.android.R

class DecoratedAvatar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    val avatar: ImageView
    val decoration: ImageView

    private var avatarUrl:String? = null
    private var decorationUrl:String? = null

    init {
        // 加载布局
        val v = LayoutInflater.from(context).inflate(R.layout.decorated_avatar, this, true)

        avatar = v.findViewById(R.id.mavatar)
        decoration = v.findViewById(R.id.mdecoration)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        println("OnMeasure OnMeasure ${MeasureSpec.getSize(widthMeasureSpec)} ${MeasureSpec.getSize(heightMeasureSpec)}")
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        println("OnMeasure onSizeChanged $width $height $w $h $oldw $oldh")
    }

    @JvmOverloads
    fun setAvatar(
        avatarUrl: String?,
        decorationUrl: String? = null,
        defaultAvatarId: Int = R.drawable.default_avatar_v,
        hasBackground: Boolean = true
    ) {
        // 头像的 url
        if (avatarUrl != null) {
            // Only non-null arguments overwrite the stored URLs, so a null keeps whatever was
            // stored before.
            this.avatarUrl = avatarUrl
        }
        // 头像框的 url
        if (decorationUrl != null) {
            this.decorationUrl = decorationUrl
        }
        // Glide.with on a destroyed Activity throws, so binding stops here before any request is
        // made.
        if (context is Activity){
            if ((context as Activity).isFinishing) {
                return
            }
            if((context as Activity).isDestroyed){
                return
            }

        }
        // VIP users get a plain load that can play animated images, while others get a static
        // bitmap without the crossfade animation.
        if (AccountManager.getSimpleUser().isVip) {
            Glide.with(context)
                .load(avatarUrl)
                .placeholder(defaultAvatarId)
                .into(avatar)
        } else {
            Glide.with(context)
                .asBitmap()
                .load(avatarUrl)
                .placeholder(defaultAvatarId)
                .dontAnimate()
                .into(avatar)
        }

        Glide.with(context)
            .load(decorationUrl)
            .into(decoration)

        // Passing false leaves any background set by an earlier call in place.
        if (hasBackground) {
            avatar.setBackgroundResource(R.drawable.shape_icon_bg)
        }
    }
}
