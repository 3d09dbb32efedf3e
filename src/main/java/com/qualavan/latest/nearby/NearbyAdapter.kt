/*
 * Binds each Nearby record into one item_nearby row: name, time, status, staff-only distance,
 * avatar, identity badge, gender icon and up to three colored channel tags. Both the tag colors
 * and the status text treat a channel's cate as an index into Category.values(). LoadMoreModule
 * adds the paging footer, which NearbyFragment drives.
 */
package com.qualavan.latest.nearby

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.android.widget.DecoratedAvatar
import com.qualavan.latest.data.Category
import com.qualavan.latest.data.Nearby
import com.qualavan.latest.util.SameUtils
import com.qualavan.latest.util.getFriendlyTimeSpanByNow

import app.share.AccountManager
import app.share.ImageToolsHelper

class NearbyAdapter : BaseQuickAdapter<Nearby, BaseViewHolder>(R.layout.item_nearby), LoadMoreModule {

    /**
     * Picks a tag color by treating index as a Category ordinal. An index outside the enum range
     * throws, and the catch returns the default color. Enum values not listed fall to else and
     * also keep the default. For example, index -1 or Category.values().size gives "#0093FF".
     */
    private fun getChannelColor(index: Int): String {
        var color = "#0093FF"
        try {
            when (Category.values()[index]) {
                Category.IMG -> color = "#a1d3fe"
                Category.TEXT -> color = "#abda8a"
                Category.SOUND -> color = "#f9c441"
                Category.MUSIC -> color = "#f98d50"
                Category.MOVIE -> color = "#719dea"
                Category.CHECKIN -> color = "#83ddd4"
                Category.VOTE -> color = "#e995d0"
                Category.VIDEO, Category.NONE -> color = "#989ca3"
                else -> {}
            }
        } catch (e: Exception) {
        }
        return color
    }

    /**
     * Owned channels take precedence, so a user who both owns and chatted in channels shows the
     * created-channel text with the first owned channel's name. Otherwise the first latest
     * channel's category description is used, provided cate is below the enum size. With neither,
     * the status is empty.
     */
    private fun getStatusDisplay(item: Nearby): String {
        if (item.ownerChannels.isNotEmpty()) {
            return context.getString(R.string.operation_created_channel, item.ownerChannels.first().name)
        } else if (item.latestChannels.isNotEmpty() && item.latestChannels.first().cate < Category.values().size) {
            return context.getString(
                R.string.operation_chatted_in,
                Category.values()[item.latestChannels.first().cate].desc
            )
        }
        return ""
    }

    override fun convert(holder: BaseViewHolder, item: Nearby) {
        // The current user's own row gets a suffix appended to the username; every other row shows
        // the plain name.
        holder.setText(
            R.id.username,
            if (item.user.id == AccountManager.getCurrentUserId()) {item.user.username+"（我）"} else {item.user.username})
            .setText(com.qualavan.android.R.id.time, item.lastRetentionAt.getFriendlyTimeSpanByNow())
            .setText(R.id.status, getStatusDisplay(item))
        // Distance is shown only to staff accounts and is truncated to whole meters, so 12.9
        // becomes "12 m".
        holder.setGone(R.id.distance, !AccountManager.getInstance().isStaffRole).setText(
            R.id.distance,
            "${item.distance.toInt()} m"
        )

        SameUtils.addLeaderLevel(item.user, holder.getView(R.id.username))

        holder.getView<DecoratedAvatar>(R.id.avatar)
            .setAvatar(item.user.avatar, item.user.meta.vip_crown)

        val meta = item.user.meta
        // Only the first verified identity is shown. A null or empty list hides the badge.
        holder.setGone(R.id.identity_badge, meta.verified_identities.isNullOrEmpty())
        if (meta.verified_identities?.isNotEmpty() == true) {
            ImageToolsHelper.showVerifiedIdentity(meta.verified_identities[0],holder.getView(R.id.identity_badge))
        }
        // A sex of 1 gets the male icon and any other value gets the female icon. The icon is
        // shown only when sex is above zero, so 0 hides it whatever icon was set.
        holder.setImageResource(
            R.id.gender,
            if (item.user.sex == 1) R.drawable.icon_male else R.drawable.icon_female
        )
            .setVisible(
            R.id.gender,
            item.user.sex > 0
        )

        val channels = arrayListOf<TextView>(
            holder.getView(R.id.channel1),
            holder.getView(R.id.channel2),
            holder.getView(R.id.channel3)
        )
        // At most three channel tags are filled and extra channels are ignored. Every tag is
        // hidden first, so with fewer channels the unused tags stay hidden.
        channels.forEach { it.visibility = View.GONE }
        // Index selects the tag slot, so the first three entries of latestChannels map to channel1
        // to channel3 in order.
        item.latestChannels.forEachIndexed { index, channel ->
            if (index < 3) {
                channels[index].apply {
                    visibility = View.VISIBLE
                    text = channel.name
                    (background as GradientDrawable).setColor(Color.parseColor(getChannelColor(channel.cate)))
                }
            }
        }
    }
}
