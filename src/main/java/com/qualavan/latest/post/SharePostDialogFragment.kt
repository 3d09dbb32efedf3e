/*
 * A bottom sheet that shares one ChannelSenseDto, either by forwarding it to a contact or by
 * sending it to an external target. show takes the top activity, builds the fragment and hands
 * over the DTO through setSenseData. The DTO is a plain field rather than an argument, so a
 * recreated fragment loses it and dismisses itself in onViewCreated. onViewCreated fills two
 * horizontal lists, contacts from CatalogManager's observable and fixed targets from ShareItem,
 * and either kind of tap routes to an overload of share, which calls ShareHelper2 and then
 * dismisses.
 */
package com.qualavan.latest.post

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.qualavan.android.R
import com.qualavan.android.bean.ChannelSenseDto
import com.qualavan.android.db.UserInfo
import com.qualavan.im.business.CatalogManager
import com.qualavan.im.business.CatalogProvider
import com.qualavan.latest.base.BottomDialogFragment

import app.share.ShareHelper2

/**
 * 分享内容到第三方
 */
class SharePostDialogFragment : BottomDialogFragment() {

    /**
     * Set through setSenseData before showing; onViewCreated dismisses a recreated fragment
     * without it.
     */
    private var senseData: ChannelSenseDto? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (senseData == null) {
            dismissAllowingStateLoss()
            return
        }

        val userAdapter = ShareUserAdapter()
        requireView().findViewById<RecyclerView>(R.id.contactsRv).run {
            layoutManager = LinearLayoutManager(this@SharePostDialogFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = userAdapter
        }
        // A contact tap forwards the post into a chat with the tapped user.
        userAdapter.setOnItemClickListener { adapter, view, position ->
            val data = userAdapter.getItem(position)
            senseData?.let {
                share(it, data)
            }
        }
        // The sync is started before observing. Each emission rebuilds the contact list from
        // scratch and replaces the adapter's data, and the observer is tied to the fragment's
        // lifecycle.
        CatalogManager.syncCatalogs()
        CatalogManager.getCatalogObservable().observe(this, {
            // Only a CatalogProvider emission is read; any other value is ignored.
            if (it is CatalogProvider) {
                val friends = mutableListOf<UserInfo>()
                // This counts every catalog, kept or not, so an entry dropped for a bad id still
                // uses up one of the ten positions.
                var i = 0
                it.data.forEach { catalog ->
                    val userId = catalog.userID
                    // An id that does not parse as a Long, or that has no UserInfo, gives null and
                    // is skipped.
                    val user = userId.toLongOrNull()?.run {
                        UserInfo.get(this)
                    }
                    // only the first ten catalogs are shown, user id 3 is left out
                    if (i < 10 && user != null && user.userId != 3L) {
                        friends.add(user)
                    }
                    i++
                }
                ((requireView().findViewById<RecyclerView>(R.id.contactsRv)
                        .adapter) as ShareUserAdapter).setNewInstance(friends.toMutableList())
            }
        })

        // senseData is set here: a recreated fragment without it was dismissed above.
        val shareAdapter = ShareItemAdapter(senseData!!.isPicked)
        requireView().findViewById<RecyclerView>(R.id.shareRv).run {
            layoutManager = LinearLayoutManager(this@SharePostDialogFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = shareAdapter
        }
        shareAdapter.setNewInstance(ShareItem.buildShareItems().toMutableList())
        // A target tap passes the item's type string straight to shareSense.
        shareAdapter.setOnItemClickListener { adapter, view, position ->
            val data = shareAdapter.getItem(position)
            senseData?.let {
                share(it, data.type)
            }
        }

        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener { v ->
            dismissAllowingStateLoss()
        }

    }

    override val layoutResId: Int get() {
        return R.layout.dialog_fragment_share_post
    }

    /**
     * 设置需要分享的内容
     */
    fun setSenseData(data: ChannelSenseDto) {
        senseData = data
    }

    /**
     * 分享或转发内容到聊天
     */
    private fun share(dto: ChannelSenseDto, user: UserInfo) {
        // Only the photo, title and id of the DTO are passed on, and the sheet is dismissed right
        // after the call.
        ShareHelper2.showForwardDialog(activity, user.userId, dto.photo, dto.title, dto.id)
        dismissAllowingStateLoss()
    }

    /**
     * 分享内容到第三方
     */
    private fun share(dto: ChannelSenseDto, type: String) {
        ShareHelper2.shareSense(activity, dto, type)
        dismissAllowingStateLoss()
    }

    companion object {

        private const val ARG_TYPE = "type"

        /**
         * 显示分类动态分享窗口
         */
        fun show(type: Int = 0, data: ChannelSenseDto) {
            // ActivityUtils.getTopActivity() supplies the activity; anything that is not an AppCompatActivity shows
            // nothing.
            val activity = ActivityUtils.getTopActivity()
            if (activity is AppCompatActivity) {
                // setSenseData has to run between newInstance and show, before the first
                // onViewCreated, or the fragment dismisses itself.
                val fragment = newInstance(type)
                fragment.setSenseData(data)
                fragment.show(activity.supportFragmentManager, null)
            }
        }

        private fun newInstance(type: Int): SharePostDialogFragment {
            val args = Bundle()
            args.putInt(ARG_TYPE, type)

            val fragment = SharePostDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
