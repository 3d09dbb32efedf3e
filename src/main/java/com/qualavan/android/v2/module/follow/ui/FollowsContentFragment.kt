/*
 * Hosts the follow screen, a ViewPager of tabs under a TabPageIndicator, plus a custom action bar
 * with search, scan and menu buttons. onLoadView binds the views and calls initView, which builds
 * the ordered tab list and the FollowPagerAdapter. The adapter creates each tab's fragment through
 * FollowFragmentCreator the first time it is needed and caches it by position. EventBus events,
 * subscribed from onCreate to onDestroy, add or remove the LBS tab at runtime and toggle a red dot
 * on one tab, so the adapter's tab list and fragment cache must always change together. The host
 * activity must implement BaseFragment.OnUriCallback, or attaching fails.
 */
package com.qualavan.android.v2.module.follow.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.share.AnalyticsHelper
import app.share.FrescoHelper
import com.qualavan.android.utils.LocalUserInfoUtils
import app.share.LogUtils
import app.share.PopupHelper
import com.qualavan.android.utils.ServerConfigUtils
import app.util2.AppVersion
import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.R
import com.qualavan.android.activity.BaseFragment
import com.qualavan.android.activity.ChannelInfoWebFragment
import com.qualavan.android.activity.NewSearchActivity
import com.qualavan.android.activity.WebViewActivity
import com.qualavan.android.app.SameApplication
import com.qualavan.android.bean.ChannelDetailDto
import com.qualavan.android.bean.ProfileUserInfoDto
import com.qualavan.android.bean.SearchChannelDto
import com.qualavan.android.bean.ServerConfigDto
import com.qualavan.android.http.HttpAPI
import com.qualavan.android.qrcode.CaptureActivity
import com.qualavan.android.v2.view.viewpager.AbsChangedFragmentPagerAdapter
import com.qualavan.android.v2.module.wwj.ui.TabPageIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [BaseFragment.OnUriCallback] interface
 * to handle interaction events.
 * Use the [FollowsContentFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FollowsContentFragment : BaseFragment(), BaseFragment.OnSelectionListener {
    private val TAG = "RecommendItemDto"
    /**
     * 上次点击时间
     */
    private var mLastClickTime: Long = 0
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    private var listener: BaseFragment.OnUriCallback? = null
    var fragments = ArrayList<Fragment>()
    /**
     * Assigned in initView, so reading it before onLoadView has run throws
     * UninitializedPropertyAccessException; refreshData catches that case.
     */
    private lateinit var mAdapter: FollowPagerAdapter
    private lateinit var mViewPager: ViewPager
    private lateinit var mTabLayout: TabPageIndicator

    /**
     * Builds the tabs in display order. "最新" (type 13) comes first, but only when the server's
     * showHomeRecommendVersion is below this app's version code (for example 120 < 125 shows it).
     * "关注" follows, then the LBS tab if it is enabled, then any server-configured tabs.
     */
    private fun initView() {
        mAdapter =
            FollowPagerAdapter(
                childFragmentManager,
                mutableListOf<ServerConfigDto.FollowTabDto>().apply {
                    if (ServerConfigUtils.getServerConfig().android_2.showHomeRecommendVersion < AppVersion.getVersionCode(
                            SameApplication.getAppContext())) {
                        add(FollowFragmentCreator.itemBuild(13, "最新"))
                    }
                    add(FollowFragmentCreator.itemBuild(FollowFragmentCreator.TYPE_ATTENTION, "关注"))
                    // Read once here; after that, only LbsChangedEvent updates the flag.
                    mIsLbsEnable = LocalUserInfoUtils.getInstance().isLbsEnabled

                    if (mIsLbsEnable) { // 根据LBS属性确定是否显示"附近的人"tab
                        udpateFindFriendTabTitle()
                        add(FollowFragmentCreator.itemBuild(FollowFragmentCreator.TYPE_LBS, mLbsTabTitle))
                    }
                    // A null result adds nothing, so only the built-in tabs remain.
                    var followsTabs = ServerConfigUtils.getFollowTabs()
                    followsTabs?.let { addAll(it) }
                })

        mViewPager.adapter = mAdapter
        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // recreated while swiping.
        mViewPager.offscreenPageLimit = 3
        // The indicator takes its tabs from the pager's adapter, so the adapter must be attached
        // first.
        mTabLayout.setViewPager(mViewPager)

        mViewPager.setCurrentItem(0, false)
        FrescoHelper.setIndicatorMode(mTabLayout, TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME);
    }

    private var mIsLbsEnable = false
    private var mLbsFragment: ChannelInfoWebFragment? = null
    private var mLbsTabTitle = "附近的人"
    private var isNeedRefresh: Boolean = false

    /**
     * 更新指定 tab 右上角的红点，当前选中的 tab 不显示红点
     */
    private fun setTabDotRight(tabIndex: Int, isShow: Boolean) {
        if (isShow) {
            if (mTabLayout.currentItem != tabIndex) {
                mTabLayout.updateTabDotRight(tabIndex, true)
            } else {
                mTabLayout.updateTabDotRight(tabIndex, false)
            }
        } else {
            mTabLayout.updateTabDotRight(tabIndex, false)
        }
    }


    /**
     * Both menu items only toast their own title. The listener returns true, so every click is
     * consumed.
     */
    private fun showPopMenu(view: View) {
        val popup = PopupMenu(requireActivity(), view)
        popup.menuInflater.inflate(R.menu.menu_recommond_topbar, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.recommond_reporterror -> {
                    ToastUtils.showShort(item.title)
                }

                R.id.recommond_reuseactiveuser -> {
                    ToastUtils.showShort(item.title)
                }

            }
            true
        }
        popup.show()
    }

    private fun udpateFindFriendTabTitle() {
        mHttp.getDTO(String.format(":same02-api:/channel/%s/detail", "1380045"), ChannelDetailDto::class.java, object : HttpAPI.Listener<ChannelDetailDto?>() {
            override fun onSuccess(result: ChannelDetailDto?, message: String?) {
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that does not implement OnUriCallback fails at attach time with a
        // RuntimeException.
        if (context is BaseFragment.OnUriCallback) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onSelected(hidden: Boolean) {}

    override fun unSelected() {}

    override fun initActionBar(activity: AppCompatActivity) {
        LogUtils.logDebug(TAG, "initActionBar")
        mActionBarView = LayoutInflater.from(activity).inflate(R.layout.layout_feeds_topbar, null)
        // A click is ignored if it comes within 500 ms of the last scan or search launch. The
        // scene button opens its menu without resetting that timer.
        val cliker =
            View.OnClickListener { v ->
                if (System.currentTimeMillis() - mLastClickTime > 500) {
                    when (v.id) {
                        R.id.home_scan_btn -> {
                            CaptureActivity.start(this@FollowsContentFragment.activity)
                            mLastClickTime = System.currentTimeMillis()
                        }

                        R.id.home_scene_btn -> PopupHelper.showMenu(this@FollowsContentFragment.activity, v)
                        R.id.home_search_btn -> {
                            NewSearchActivity.start(this@FollowsContentFragment.activity)
                            AnalyticsHelper.trackEvent(
                                false,
                                AnalyticsHelper.appCategory,
                                AnalyticsHelper.homeSearchBoxClickEvent)
                            mLastClickTime = System.currentTimeMillis()

                        }

                    }
                }
            }
        // The search button also acts as the title container: it gets a gray background and uses
        // the shared debounced handler.
        val titleContainer: View = mActionBarView!!.findViewById<View>(R.id.home_search_btn)
        FrescoHelper.setViewBackgroundColor(titleContainer, SameApplication
            .getApplicationInstance().resources.getColor(R.color.color_818181))
        val scene = mActionBarView!!.findViewById<View>(R.id.home_logo)
        scene?.setOnClickListener { v ->
            context?.let { WebViewActivity.launch(it, "https://www.official-site.example/", "Acme官网") }
        }
        titleContainer.setOnClickListener(cliker)
        mActionBarView!!.findViewById<View>(R.id.home_scene_btn)?.setOnClickListener(cliker)
        mActionBarView!!.findViewById<View>(R.id.home_scan_btn)?.setOnClickListener(cliker)
        // Sets the search hint to the first recommended channel's name; a null or empty list sets
        // null text. onDestroy removes this same TAG key from
        // NewSearchActivity.recommendListeners.
        NewSearchActivity.loadRecommendChannels(TAG, object : HttpAPI.Listener<List<SearchChannelDto.SearchRecommendChannelDto>?>() {
            override fun onSuccess(result: List<SearchChannelDto.SearchRecommendChannelDto>?, message: String?) {
                mActionBarView?.findViewById<TextView>(R.id.home_search_btn_title)!!.setText(result?.getOrNull(0)?.name)
            }
        })
    }

    /**
     * The views must be bound before initView, because initView uses both lateinit view fields.
     */
    override fun onLoadView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_follows_content, parent, false)
        mTabLayout = view.findViewById<View>(R.id.indicator) as TabPageIndicator
        mViewPager = view.findViewById<View>(R.id.follow_info_pager) as ViewPager
        initView()
        return view
    }

    /**
     * The uri reaches the host only while the fragment is attached; after onDetach it is dropped.
     */
    fun onButtonPressed(uri: Uri) {
        if (listener != null) {
            listener!!.onUriReceived(uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked first because EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the entry stored under TAG, the key initActionBar passed to
        // loadRecommendChannels.
        NewSearchActivity.recommendListeners.remove(TAG)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MyAttentionFragment.RedDotUpdateEvent) {
        // Always targets tab index 2; setTabDotRight hides the dot if that tab is currently
        // selected.
        setTabDotRight(2, event.isShow)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LocalUserInfoUtils.LbsChangedEvent) {
        // Nothing changes when the tab list already matches the new setting, that is, enabled with
        // the tab present or disabled with no tab.
        mIsLbsEnable = event.isEnabled
        val pos = mAdapter.getLbsTabPos()
        if (pos >= 0 && !event.isEnabled) {
            //remove tab
            mAdapter.remove(pos)
            mTabLayout.notifyDataSetChanged()
        } else if (pos < 0 && event.isEnabled) {
            //add tab
            udpateFindFriendTabTitle()
            // The LBS tab goes right after the "关注" tab, matching the first tab layout.
            val lbsPos = (0 until mAdapter.count).indexOfFirst {
                mAdapter.getItemData(it)?.type == FollowFragmentCreator.TYPE_ATTENTION
            } + 1
            mAdapter.addData(lbsPos, FollowFragmentCreator.itemBuild(FollowFragmentCreator.TYPE_LBS, mLbsTabTitle))
            mTabLayout.notifyDataSetChanged()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LocalUserInfoUtils.LbsRefreshEvent) {
        // The title is only refreshed while an LBS tab is present.
        if (mAdapter.getLbsTabPos() >= 0) {
            udpateFindFriendTabTitle()
        }
    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Fetches the current user's profile on every resume and stores its LBS setting locally. A
        // response without a user leaves the stored value unchanged.
        SameApplication.instance.httpShortcuts.getDTO(String.format(":same02-api:/user/%s/profile",
            LocalUserInfoUtils.getCurrentUserId()), ProfileUserInfoDto::class.java, object : HttpAPI.Listener<ProfileUserInfoDto>() {
            override fun onSuccess(response: ProfileUserInfoDto, reason: String?) {
                super.onSuccess(response, reason)
                if (null != response.getUser()) {
                    LocalUserInfoUtils.getInstance().setLbs(response.getUser().getLbs())
                }
            }
        })
    }

    override fun refreshData() {
        try {
            // The indicator's current item is used as the page index. An out-of-range index yields
            // null, which matches neither branch.
            val f: Fragment? = mAdapter.getItem(mTabLayout.currentItem)
            if (f is BaseFragment.OnSelectionListener) {
                f.refreshData()
            } else if (f is ChannelInfoWebFragment) {
                f.refreshData()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Fragments are cached by position in a SparseArray. Every insert into or removal from titles
     * must shift that cache by the same amount, otherwise positions and fragments drift apart.
     */
    class FollowPagerAdapter(fm: FragmentManager, private val titles: MutableList<ServerConfigDto.FollowTabDto>) :
        AbsChangedFragmentPagerAdapter<ServerConfigDto.FollowTabDto?>(fm) {
        private val fragments =
            SparseArray<Fragment>()

        /**
         * The fragment is created and cached on first request. Positions at or past the list size
         * return null, even if a cached fragment is still stored under that key.
         */
        override fun getItem(position: Int): Fragment? {
            var f: Fragment? = fragments[position]
            if (f == null && position < titles!!.size) {
                f = FollowFragmentCreator.create(titles[position])
                fragments.put(position, f)
            }
            return if (titles!!.size <= position) null else f
        }

        /**
         * Tabs with equal titles count as the same tab. Two null titles also compare equal,
         * through Kotlin's nullable equals.
         */
        override fun dataEquals(d1: ServerConfigDto.FollowTabDto?, d2: ServerConfigDto.FollowTabDto?): Boolean {
            return d1?.title.equals(d2?.title)
        }

        override fun getDataPosition(data: ServerConfigDto.FollowTabDto?): Int {
            return titles!!.indexOf(data)
        }

        override fun getItemData(position: Int): ServerConfigDto.FollowTabDto? {
            return if (titles!!.size <= position) null else titles[position]
        }

        override fun getCount(): Int {
            return titles!!.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // An out-of-range position gets an empty title instead of throwing.
            return if (titles!!.size <= position) "" else titles[position].title
        }

        /**
         * Returns the index of the first TYPE_LBS tab, or -1 if there is none.
         */
        fun getLbsTabPos(): Int {
            for (dto in titles!!) {
                if (dto.type == FollowFragmentCreator.TYPE_LBS) {
                    return titles!!.indexOf(dto)
                }
            }
            return -1
        }

        fun remove(index: Int) {
            // Removing shifts the later tabs left, and the cached fragments shift with them.
            titles!!.removeAt(index)
            shiftCache(index, -1)
            notifyDataSetChanged()
        }

        /**
         * Moves every key from index onward by delta. Removing at 1 (delta -1) with keys
         * {0,1,2,3}: 0 stays, 1 is dropped, 2→1, 3→2. Inserting at 1 (delta +1): 0 stays, 1→2,
         * 2→3, 3→4. Slot 1 is left empty, so getItem creates the new tab's fragment.
         */
        private fun shiftCache(index: Int, delta: Int) {
            // Works from a copy, because writing shifted keys into the live array could overwrite
            // entries that have not been moved yet.
            val copy = fragments.clone()
            fragments.clear()
            for (i in 0 until copy.size()) {
                val key = copy.keyAt(i)
                when {
                    key < index -> fragments.put(key, copy.valueAt(i))
                    delta > 0 || key > index -> fragments.put(key + delta, copy.valueAt(i))
                }
            }
        }

        fun addData(index: Int, data: ServerConfigDto.FollowTabDto) {
            // Inserts only when index is at most the current size, where index equal to the size
            // appends. Larger indexes are ignored without error.
            if (titles!!.size >= index) {
                titles!!.add(index, data)
                shiftCache(index, 1)
                notifyDataSetChanged()
            }
        }

        /**
         * Renames the tab at position if it is the LBS tab; otherwise renames the first LBS tab
         * found. Negative positions are ignored, and no change notification is sent.
         */
        fun updateLbsTitle(title: String, position: Int) {
            if (position < 0) return
            if (titles == null) {
                return
            }
            if (position >= titles!!.size || titles!![position].type != FollowFragmentCreator.TYPE_LBS) {
                for (dto in titles!!) {
                    if (dto.type == FollowFragmentCreator.TYPE_LBS) {
                        dto.title = title
                        break
                    }
                }
            } else {
                titles!![position].title = title
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String): FollowsContentFragment {
            // Stores the two strings in the arguments bundle under "param1" and "param2".
            val fragment = FollowsContentFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }

    }
}
