/*
 * Hosts a bottom sheet for sending a gift or ordering a song for one chosen friend, with a tab
 * pager over package, gift, song and VIP pages or over the VIP page alone. The pages and this
 * dialog share GiftViewModel: pages set the selected gift or song, and this dialog watches those
 * selections to enable and route the send button. Balance comes from the view model's wallet,
 * which is fetched on open and again whenever a Payment event arrives on EventBus. A friend comes
 * from the arguments or from a contact picker launched for a result, and the page shown decides
 * whether the recharge button or the friend area is visible.
 */
package com.qualavan.latest.gift

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.qualavan.android.app.SameUrlHandler

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.qualavan.android.R
import com.qualavan.android.activity.ContactActivity
import com.qualavan.android.net.response.MusicInfoBean
import com.qualavan.latest.animation.GiftAnimationDialog
import com.qualavan.latest.animation.OrderSongAnimationDialog
import com.qualavan.latest.base.BottomDialogFragment
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.data.Gift
import com.qualavan.latest.data.GiftItem
import com.qualavan.latest.data.PackageGift
import com.qualavan.latest.data.Payment
import com.qualavan.latest.data.Recharge
import com.qualavan.latest.data.SimpleUser
import com.qualavan.latest.recharge.RechargeDialogFragment
import com.qualavan.latest.source.GiftViewModel
import com.qualavan.latest.util.isTrue
import com.qualavan.latest.util.onClickThrottled
import com.qualavan.latest.vip.VipFragment

import app.share.AccountManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import message.MessageSender

class GiftDialogFragment : BottomDialogFragment() {
    private var user: SimpleUser? = null
    private var showType = INDEX_GIFT

    private var senseId = 0L
    private var onlyVip = false
    private val viewModel: GiftViewModel by viewModels()

    /**
     * Registered as a field initializer because the Activity Result API must be registered before
     * the fragment is started. A successful result with data replaces the stored recipient. Any
     * other result only resets the friend area to the chooser prompt.
     */
    private val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            it.data?.let { data ->
                val userId = data.getLongExtra("user_id", -1L)
                val userName = data.getStringExtra("user_name")
                val userAvatar = data.getStringExtra("user_avatar")
                user = SimpleUser(userId, userName, userAvatar)
                updateFriendLayout(user)
            }
        } else {
            updateFriendLayout(null)
        }
    }

    private fun chooseFriend() {
        startForResult.launch(
            ContactActivity.createIntent(
                context, 1, false
            )
        )
    }

    private fun doSendGift(gift: GiftItem) {
        // On success, the gift is posted on EventBus and the animation is shown.
        // dismissAllowingStateLoss avoids the exception a normal dismiss throws if the callback
        // lands after the state has been saved.
        viewModel.sendGift(user!!.id.toInt(), gift.itemId, gift.packageId, senseId, onResult = object : ResultListener {
            override fun onFail(message: String) {
                ToastUtils.showLong(getString(R.string.send_gift_fail, message))
            }

            override fun onSuccess() {
                EventBus.getDefault().post(gift)
                showGiftAnimation(gift, AccountManager.getSimpleUser().name, user!!.name)
                dismissAllowingStateLoss()
            }
        })
    }

    private fun showGiftAnimation(gift: GiftItem, senderName: String?, toName: String?) {
        when (gift) {
            is Recharge -> {
                // valueOf throws IllegalArgumentException when no MEMBER constant matches the
                // recharge item's name. Gift types other than these three get no animation.
                GiftAnimationDialog.show(GiftAnimationDialog.MEMBER.valueOf(gift.name).name, senderName, toName)
            }
            is Gift -> {
                GiftAnimationDialog.show(gift.animationJson)
            }
            is PackageGift -> {
                GiftAnimationDialog.show(gift.animationJson)
            }
        }
    }

    private fun showNotEnoughBalance() {
        ToastUtils.showShort(R.string.not_enough_balance)
        RechargeDialogFragment().show(childFragmentManager, null)
    }

    /**
     * With wall true, the recharge button replaces both friend views. With wall false, the
     * recharge button is hidden and the friend area is redrawn from the stored recipient.
     */
    private fun showRecharge(wall: Boolean) {
        if (wall) {
            requireView().findViewById<TextView>(R.id.rechargeNow).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.chooseFriend).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.friendLayout).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.rechargeNow).visibility = View.GONE
            updateFriendLayout(user)
        }
    }

    private fun updateFriendLayout(user: SimpleUser?) {
        // A recipient counts only with a positive id, so an id of 0 or -1 shows the chooser prompt
        // instead.
        if (user != null && user.id > 0) {
            requireView().findViewById<TextView>(R.id.chooseFriend).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.friendLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.friendName).text = user.name
            Glide.with(this)
                .load(user.avatar)
                .placeholder(R.drawable.ic_mine_avatar_default)
                .circleCrop()
                .into(requireView().findViewById<ImageView>(R.id.friendAvatar))
        } else {
            requireView().findViewById<TextView>(R.id.chooseFriend).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.friendLayout).visibility = View.GONE
        }
    }


    /**
     * Paired with the register call in onViewCreated, so Payment events reach this dialog only
     * while its view exists. The pairing also keeps a recreated view from registering twice, which
     * EventBus rejects.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Refetching the wallet after a purchase keeps the balance check in the send handler current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseSuccess(@Suppress("UNUSED_PARAMETER") payment: Payment) {
        //爱心成功后刷新钱包的值
        viewModel.fetchWallet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        // A showType of 3 equals INDEX_VIP and switches the pager to the single VIP page.
        arguments?.let {
            user = it.getParcelable(DATA_USER)
            showType = it.getInt(SHOW_TYPE)
            // 会员页单独展示
            onlyVip = showType == 3
            senseId = it.getLong(SENSE_ID, 0L)
            // 未指定赠送对象时才显示更换好友入口
            requireView().findViewById<TextView>(R.id.friendChange).visibility = if (user == null) View.VISIBLE else View.GONE
        }

        viewModel.fetchWallet()

        // The two selection observers each touch the send button only when the current page
        // matches their own kind, so a song selection cannot enable sending on a gift page or the
        // reverse.
        viewModel.getSelectSong().observe(this) {
            val current = requireView().findViewById<ViewPager2>(R.id.pager).currentItem
            if (current == INDEX_SONG) {
                requireView().findViewById<TextView>(R.id.sendGift).isEnabled = it != null
            }
        }
        viewModel.getSelectGift().observe(this) {
            val current = requireView().findViewById<ViewPager2>(R.id.pager).currentItem
            if (current != INDEX_SONG) {
                requireView().findViewById<TextView>(R.id.sendGift).isEnabled = it != null
            }

            // For a Gift with an attribute, the banner's title, icon and link are filled and the
            // sell flag overrides the enabled state set above. Without an attribute, the banner
            // turns INVISIBLE, which keeps its space. Other item types leave the banner untouched.
            if (it is Gift) {
                val attribute = it.attribute
                requireView().findViewById<LinearLayout>(R.id.topBanner).visibility = if (attribute != null) View.VISIBLE else View.INVISIBLE
                if (attribute != null) {
                    requireView().findViewById<TextView>(R.id.title).text = attribute.title
                    Glide.with(this).load(attribute.titleIcon)
                        .into(requireView().findViewById<ImageView>(R.id.titleIcon))
                    requireView().findViewById<TextView>(R.id.check).setOnClickListener {
                        SameUrlHandler.handleUrl(requireContext(), attribute.link)
                    }
                    requireView().findViewById<TextView>(R.id.sendGift).isEnabled = it.isSell.isTrue()
                }
            }
        }

        requireView().findViewById<TextView>(R.id.sendGift).let {
            // The button starts disabled until a selection observer enables it.
            it.isEnabled = false
            requireView().findViewById<TextView>(R.id.rechargeNow).setOnClickListener {
                RechargeDialogFragment().show(childFragmentManager, null)
            }
            // Checks run in order: recipient, then the song or gift selected on the current page.
            // A Recharge item opens a recharge dialog for the recipient instead of sending.
            it.onClickThrottled {
                if (user == null) {
                    ToastUtils.showShort(R.string.gift_select_friend_tips)
                    return@onClickThrottled
                }
                if (requireView().findViewById<ViewPager2>(R.id.pager).currentItem == INDEX_SONG) {
                    if (viewModel.getSelectSong().value == null) {
                        ToastUtils.showShort(R.string.select_song_please)
                        return@onClickThrottled
                    }
                    val song = viewModel.getSelectSong().value
                    song?.let { doOrderSong(user!!.id, song) }
                } else {
                    val value = viewModel.getSelectGift().value
                    if (value == null) {
                        ToastUtils.showShort(R.string.select_gift_please)
                        return@onClickThrottled
                    }
                    value.let {
                        if (it is Recharge) {
                            RechargeDialogFragment.newInstance(it.toPayment(user!!.id.toInt())).show(childFragmentManager, null)
                        } else {
                            val wallet = viewModel.getWallet().value
                            // The balance check is skipped while the wallet is still null and for
                            // package gifts. With a balance of 50, a price of 100 leads to the
                            // recharge prompt, while a price of 50 is sent because the test is
                            // strictly less than.
                            if (wallet != null && it !is PackageGift && wallet.balance < it.itemPrice) {
                                showNotEnoughBalance()
                            } else {
                                doSendGift(it)
                            }
                        }
                    }
                }
            }
        }

        requireView().findViewById<TextView>(R.id.friendChange).setOnClickListener {
            chooseFriend()
        }
        requireView().findViewById<TextView>(R.id.chooseFriend).setOnClickListener {
            chooseFriend()
        }
        requireView().findViewById<LinearLayout>(R.id.friendLayout).setOnClickListener {
            chooseFriend()
        }
        val pager = requireView().findViewById<ViewPager2>(R.id.pager)
        // Registered before the adapter is set and the first page is chosen, so the jump to
        // showType goes through the same visibility and label logic.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    // In VIP-only mode the single page sits at position 0, equal to INDEX_PACKAGE,
                    // so it shows the friend area rather than the recharge button.
                    INDEX_PACKAGE -> showRecharge(!onlyVip)
                    INDEX_GIFT -> showRecharge(true)
                    INDEX_SONG, INDEX_VIP -> showRecharge(false)
                }
                when (position) {
                    INDEX_SONG -> requireView().findViewById<TextView>(R.id.sendGift).setText(R.string.send_order_song)
                    else -> requireView().findViewById<TextView>(R.id.sendGift).setText(R.string.send_gift)
                }
            }
        })

        val fragmentAdapter = GiftFragmentAdapter(this, onlyVip)
        pager.adapter = fragmentAdapter
        val titles = resources.getStringArray(R.array.dialog_gifts_titles)
        val mediator = TabLayoutMediator(requireView().findViewById(R.id.tab_layout), pager) { tab: TabLayout.Tab, position: Int ->
            run {
                // The single VIP-only tab takes the fourth title, matching INDEX_VIP.
                tab.text = if (onlyVip) titles[3] else titles[position]
            }
        }
        mediator.attach()
        // ViewPager2 clamps the index to the last page, so a showType of 3 in VIP-only mode lands
        // on page 0.
        pager.setCurrentItem(showType, false)
    }

    private fun doOrderSong(toUserId: Long, song: MusicInfoBean.Song) {
        viewModel.orderSong(toUserId, song.id, object : ResultListener {
            override fun onFail(message: String) {
                // Failure shows a fixed prefix followed by the server message.
                ToastUtils.showLong("点歌失败 $message")
            }

            override fun onSuccess() {
                // The app context is used for the string lookup, so it does not depend on the
                // fragment still being attached. The same text is sent through MessageSender and
                // shown in the animation.
                val text = Utils.getApp().getString(
                    R.string.order_song_ok_tips,
                    AccountManager.getLocalUser().displayName,
                    user!!.name, song.title
                )
                MessageSender.getInstance().send(text)
                OrderSongAnimationDialog.showOrderSong(song, text, autoPlay = AccountManager.getInstance().isAutoPlayOrderSong)
                dismissAllowingStateLoss()
            }
        })
    }


    /**
     * The INDEX constants double as pager positions and as showType values, so they must match the
     * page order in GiftFragmentAdapter.
     */
    companion object {
        const val INDEX_PACKAGE = 0
        const val INDEX_GIFT = 1
        const val INDEX_SONG = 2
        const val INDEX_VIP = 3
        private const val DATA_USER = "data_user"
        private const val SHOW_TYPE = "show_type"
        private const val SENSE_ID = "sense_id"

        /**
         * Defaults open the gift page with no recipient and a senseId of 0, which is also the
         * value read back when the key is absent.
         */
        @JvmStatic
        fun newInstance(user: SimpleUser? = null, showType: Int = 1, senseId: Long = 0L): GiftDialogFragment {
            val args = Bundle()
            args.putParcelable(DATA_USER, user)
            args.putInt(SHOW_TYPE, showType)
            args.putLong(SENSE_ID, senseId)
            val fragment = GiftDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override val layoutResId: Int
        get() = R.layout.gift_fragment

    class GiftFragmentAdapter(
        fragment: Fragment,
        private val onlyVip: Boolean,
    ) : FragmentStateAdapter(fragment) {
        /**
         * In VIP-only mode every position yields the VIP page. Otherwise any position past
         * INDEX_SONG also falls through to the VIP page.
         */
        override fun createFragment(position: Int): Fragment {
            return if (onlyVip) {
                VipFragment.newInstance()
            } else {
                when (position) {
                    INDEX_PACKAGE -> PackageFragment.newInstance()
                    INDEX_GIFT -> GiftFragment.newInstance()
                    INDEX_SONG -> SongFragment.newInstance()
                    else -> VipFragment.newInstance()
                }
            }
        }

        /**
         * Must agree with the positions handled in createFragment and with the tab titles indexed
         * in onViewCreated.
         */
        override fun getItemCount(): Int {
            return if (onlyVip) 1 else 4
        }
    }
}
