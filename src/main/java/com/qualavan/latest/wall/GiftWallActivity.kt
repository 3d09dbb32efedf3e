/*
 * Hosts a user's gift wall, opened through goGiftWall with a user id and a Parcelable GiftWallInfo
 * in the Intent. initViews reads both and chooses between another user's profile and the local
 * user. subscribeUi then shows the totals, the visibility switch and, when allowed, a two-tab
 * pager. subscribeUi reads state that initViews sets, so it must run after it. Toggling the switch
 * sends the new visibility through GiftViewModel.
 */
package com.qualavan.latest.wall

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayoutMediator
import com.qualavan.android.R
import com.qualavan.android.db.UserInfo
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.data.GiftWallInfo
import com.qualavan.latest.gift.GiftDialogFragment
import com.qualavan.latest.source.GiftViewModel

import kotlinx.android.synthetic.main.activity_gift_wall.*

import com.qualavan.android.utils.LocalUserInfoUtils

class GiftWallActivity : BaseActivity() {

    private val viewModel: GiftViewModel by viewModels()
    private var userId = 0
    private lateinit var giftwallInfo: GiftWallInfo

    companion object {
        const val ARG_USER_ID = "userId"
        const val ARG_DATA = "data"

        @JvmStatic
        fun goGiftWall(
            context: Context,
            userId: Int = 0,
            giftWallInfo: GiftWallInfo
        ) {
            val intent = Intent(context, GiftWallActivity::class.java)
            intent.putExtra(ARG_USER_ID, userId)
            intent.putExtra(ARG_DATA, giftWallInfo)
            context.startActivity(intent)

        }
    }

    override val layoutResId get() = R.layout.activity_gift_wall

    override val titleResId get() = R.string.gift_wall

    override fun initViews() {
        userId = intent.getIntExtra(ARG_USER_ID, 0)
        // The !! throws if the Intent lacks ARG_DATA, so every launch must pass a GiftWallInfo, as
        // goGiftWall does.
        giftwallInfo = intent.getParcelableExtra(ARG_DATA)!!
        // Only a positive id counts as another user: their switch and status are hidden and the
        // button reads say_something. An id of 0 or a negative id falls back to the local user.
        val userInfo = if (userId > 0) {
            showSwitch.visibility = View.GONE
            showStatus.visibility = View.GONE
            sendGift.setText(R.string.say_something)
            UserInfo.get(userId.toLong())
        } else {
            sendGift.setText(R.string.send_gifts)
            LocalUserInfoUtils.getLocalUser().currentUser()
        }
        sendGift.setOnClickListener {
            // userInfo can be null here, and in that case the dialog receives a null user.
            GiftDialogFragment.newInstance(userInfo?.toSimpleUser()).show(supportFragmentManager, null)
        }
    }

    override fun subscribeUi() {
        giftReceived.visibility = View.VISIBLE
        giftReceived.text = getString(
            R.string.num_gifts_num_coins,
            giftwallInfo.presentCount,
            giftwallInfo.presentCoins
        )
        // The checked state is set before the listener is attached, so restoring it does not call
        // setGiftWallVisible.
        showSwitch.isChecked = giftwallInfo.wallShowState == 1
        // The pager is built for the local user (id 0) or when the wall is shown. For example,
        // userId 5 with wallShowState 0 leaves no tabs.
        if (userId == 0 || giftwallInfo.wallShowState == 1) {
            initPager()
        }
        showSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setGiftWallVisible(isChecked, object : ResultListener {
                override fun onSuccess() {
                    if (!isChecked) {
                        ToastUtils.showShort(R.string.is_hidden)
                    }
                }

                override fun onFail(message: String) {
                    if (message.isNotEmpty()) ToastUtils.showLong(message)
                }
            })
        }
    }

    private fun initPager() {
        pager.adapter = GiftWallFragmentAdapter(this, userId)
        val titles = resources.getStringArray(R.array.gift_wall_titles)
        TabLayoutMediator(tab_layout, pager) { tab, position ->
            tab.text = titles[position]
        }.apply {
            attach()
        }
    }

    class GiftWallFragmentAdapter(
        fragment: FragmentActivity, private val userId: Int
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            // Position 1 is the gift wall and any other position is the received list. The tab
            // titles come from gift_wall_titles by the same index.
            return when (position) {
                1 -> GiftWallFragment.newInstance(userId)
                0 -> GiftReceivedFragment.newInstance(userId)
                else -> GiftReceivedFragment.newInstance(userId)
            }
        }
    }
}
