/*
 * Shows the home tab's list of chat catalogs in a swipe-to-refresh RecyclerView, which is filled
 * from the CatalogManager observable rather than from the return values of the load calls.
 * loadCatalogs starts either a sync or a load-more and sets a loading flag. The observer set up in
 * initViews then puts the new data into the adapter, toggles the empty view and load-more, and
 * clears the flag and the spinner. Long-pressing an item opens a menu with stick/unstick and, for
 * catalogs that are not notices, a delete entry that asks for confirmation first.
 */
package com.qualavan.android.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cache.UserInfoCache
import app.feed.CatalogAdapter
import app.share.AnalyticsHelper
import app.share.AnalyticsUtils
import app.share.DialogUtils
import com.qualavan.android.utils.LocalUserInfoUtils
import app.share.LogUtils
import app.share.TaskExecutor
import com.qualavan.android.R
import com.qualavan.android.app.SameApplication
import com.qualavan.android.db.ChatMessage
import com.qualavan.android.db.UserInfo
import com.qualavan.android.http.Urls
import com.qualavan.android.widget.listview.SameRecyclerView
import com.qualavan.im.bean.IChatCatalog
import com.qualavan.im.business.CatalogManager
import com.qualavan.im.business.CatalogProvider
import com.qualavan.im.business.CatalogStickerManager
import java.util.LinkedList

class CatalogFragment : HomeBaseFragment() {

    private var recyclerView: SameRecyclerView? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    /**
     * Left internal; the delete confirmation in showDeleteDialog removes rows through it.
     */
    internal var adapter: CatalogAdapter? = null
    private var loading = false //是否正在加载会话列表
    /**
     * Kept across view recreation, so onLoadView reuses the inflated layout and the views wired in
     * initViews.
     */
    private var contentView : View ? = null

    /**
     * Inflates the home header bar, titles it with the app name and shows two right-hand icons
     * that share one listener: the first opens the contact list, the second opens the add-contact
     * web page and records analytics.
     */
    override fun initActionBar(activity: AppCompatActivity) {
        mActionBarView = LayoutInflater.from(activity).inflate(R.layout.header_bar_home, null)
        val clickListener = View.OnClickListener { v ->
            val viewId = v.id
            val intent: Intent
            when (viewId) {
                R.id.right_iv_1 ->        //联系人
                {
                    intent = ContactActivity.createIntent(getActivity(), 2, false)
                    // getActivity() may be null once the fragment is detached; the start is then
                    // skipped.
                    getActivity()?.startActivity(intent)
                }
                R.id.right_iv_2 -> {
                    WebViewActivity.start(getActivity(), Urls.HTML_ADD_CONTACT, "")
                    AnalyticsUtils.trackEvent("KEY_CLICK_ADD_CONTACT_BTN")
                    AnalyticsHelper.trackCustomEvent("聊天-发现联系人", "userid="+LocalUserInfoUtils.getCurrentUserId())
                    AnalyticsUtils.trackEvent("KEY_CLICK_ADD_CONTACT_BTN")
                }
                else -> {
                }
            }
        }

        val textTitle = mActionBarView!!.findViewById<TextView>(R.id.left_tv)
        val app = SameApplication.getApplicationInstance()
        textTitle.text = app.getString(R.string.app_name)

        val rightIv1 = mActionBarView!!.findViewById<ImageView>(R.id.right_iv_1)
        rightIv1.setOnClickListener(clickListener)
        rightIv1.visibility = View.VISIBLE
        rightIv1.setImageResource(R.drawable.bbs_group_icon_white)

        val rightIv2 = mActionBarView!!.findViewById<ImageView>(R.id.right_iv_2)
        rightIv2.setOnClickListener(clickListener)
        rightIv2.visibility = View.VISIBLE
        rightIv2.setImageResource(R.drawable.icon_add_first_white)
    }

    /**
     * Runs the base load, then a full sync; loadCatalogs ignores the call if a load is already
     * pending.
     */
    override fun onLoadData() {
        super.onLoadData()
        loadCatalogs()
    }

    override fun onLoadView( inflater: LayoutInflater, container: ViewGroup?,  savedInstanceState: Bundle?): View? {


        // The views are inflated and wired only the first time; later calls return the same
        // hierarchy.
        if(contentView == null){
            val view = inflater.inflate(R.layout.catalog_fragment, container, false)
            contentView = view
            initViews()
        }

        // A reused view can still be attached to an earlier container, and adding a child that
        // already has a parent throws, so it is detached before being returned.
        if(contentView!!.parent != null)
         (contentView!!.parent as ViewGroup).removeView(contentView)

        return contentView!!
    }

    /**
     * Every resume triggers a full sync, which is a no-op while another load is pending.
     */
    override fun onResume() {
        LogUtils.logDebug(TAG, "onResume" )
        super.onResume()
        loadCatalogs()
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun refreshData() {

        // Called before the view exists, so there is nothing to refresh yet.
        if(refreshLayout == null || recyclerView == null)
            return

        recyclerView?.scrollToPosition(0)
        // The spinner is turned on by hand here; only the observer in initViews turns it off.
        refreshLayout?.isRefreshing = true
        loadCatalogs()
    }

    override fun isUpdateMusicWidget(): Boolean {

        return true
    }

    /**
     * Must run once, right after contentView is inflated; every later !! access to refreshLayout,
     * recyclerView and adapter relies on it.
     */
    private fun initViews() {

        refreshLayout = contentView!!.findViewById<View>(R.id.search_refresh_layout) as SwipeRefreshLayout
        refreshLayout!!.setOnRefreshListener {
            loadCatalogs()
        }
        recyclerView = contentView!!.findViewById<View>(R.id.recycler_view) as SameRecyclerView
        recyclerView!!.layoutManager = SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = CatalogAdapter(activity)
        adapter!!.setOnCatalogLongClickListener { position, catalog ->
            showItemMenu(position, catalog)
        }
        recyclerView!!.adapter = adapter!!
        // Load-more starts out disabled; the observer enables it according to
        // CatalogManager.hasMore.
        recyclerView!!.setLoadDataListener {
            LogUtils.logDebug(TAG, "onLoadMore" )
            loadCatalogs(true)
        }
        recyclerView!!.setLoadMoreEnable(false)

        // Each emission ends the current load whether or not it carries a CatalogProvider, because
        // the flag, the spinner and the load-more footer are reset after the type check.
        CatalogManager.getCatalogObservable().observe(this, Observer { any ->

            LogUtils.logDebug(TAG, "onCatalog refresh " )

            if(any is CatalogProvider){

                LogUtils.logDebug(TAG, "onCatalog refresh size:" + any.data.size )

                // The whole list is replaced and redrawn, with no diffing.
                adapter!!.setItems(any.data)

                adapter!!.notifyDataSetChanged()

                // The empty view is shown exactly when the adapter has no items after the update.
                contentView!!.findViewById<View>(R.id.empty_view).visibility =
                    if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
            }

            recyclerView!!.setLoadMoreEnable(CatalogManager.hasMore())

            // Because the flag is cleared here rather than in loadCatalogs, further load requests
            // are dropped until data arrives.
            loading = false
            refreshLayout!!.isRefreshing = false
            recyclerView!!.loadMoreComplate()

        })

    }

    /**
     * Stick/unstick is always offered; delete is offered only when catalog.isNotice is false. The
     * dialog title is the cached contact's username, or empty when UserInfoCache has no such user.
     */
    private fun showItemMenu(position: Int, catalog: IChatCatalog) {

        val options = LinkedList<DialogUtils.DialogButton>()

        options.add(CatalogStickOption(catalog, this))

        val showOption = !catalog.isNotice

        if (showOption) {

            options.add(object: DialogUtils.DialogButton(){
                override fun getStyle(): Int {
                    return DialogUtils.DialogButton.STYLE_DESTRUCTIVE
                }

                override fun getTitle(): String {
                    return getString(R.string.tv_delete_catalog)
                }

                override fun onClick(dialog: Dialog) {

                    showDeleteDialog(position, catalog)

                    return
                }

            })
        }

        val contact : UserInfo? = UserInfoCache.getInstance().getUserById(catalog.userID)

        // The list is copied into an array so it can be spread into the varargs button parameter.
        DialogUtils.showDialog(activity, contact?.username ?: "",null,
                *options.toArray(arrayOfNulls<DialogUtils.DialogButton>(options.size))
        )
    }

    /**
     * The first button only dismisses the dialog. The second deletes the item through the steps
     * below, in order.
     */
    internal fun showDeleteDialog(position: Int, catalog: IChatCatalog){

        DialogUtils.showDialog(activity,
                getString(R.string.whether_clear_all_message),
                null,
                object : DialogUtils.DialogButton() {
                    override fun getTitle(): String {
                        return getString(R.string.dialog_title_confirm_cancel_shouhua)
                    }

                    override fun onClick(dialog: Dialog?) {

                    }
                },
                object : DialogUtils.DialogButton() {
                    override fun getStyle(): Int {
                        return DialogUtils.DialogButton.STYLE_DESTRUCTIVE
                    }

                    override fun getTitle(): String {
                        return getString(R.string.dialog_title_confirm_ok)
                    }

                    override fun onClick(dialog: Dialog) {

                        // The row is removed before the deletion runs, so the list updates at
                        // once; position must still point at the row that was long-pressed.
                        adapter!!.onItemRemoved(position)

                        CatalogManager.deleteCatalog(catalog.catalogId, null)

                        TaskExecutor.getInstance().execute {
                            // A user id that does not parse as a number leaves the stored messages
                            // in place.
                            catalog.userID.toLongOrNull()?.let {
                                ChatMessage.delete(LocalUserInfoUtils.getInstance().userId, it)
                            }
                        }

                        // The full sync is ignored if a load is already pending.
                        loadCatalogs(false)
                    }
                }
        )
    }

    /**
     * Pins the catalog by its numeric user id. A userID that is not a number does nothing, since
     * "abc".toLongOrNull() is null; removeSticker follows the same rule.
     */
    internal fun addSticker(catalog: IChatCatalog) {

        catalog.userID.toLongOrNull()?.apply {

            CatalogStickerManager.addSticker(this)
        }

    }

    internal fun removeSticker(catalog: IChatCatalog) {
        catalog.userID.toLongOrNull()?.apply {

            CatalogStickerManager.delSticker(this)
        }
    }

    /**
     * The single entry point for loading: it returns at once while a previous load is pending, so
     * pull-to-refresh, resume and load-more never overlap. true calls loadMore, false calls
     * syncCatalogs, and results arrive through the observer.
     */
    internal fun loadCatalogs(isLoadMore : Boolean = false){

        if (loading) {
            return
        }
        loading = true

        if (isLoadMore) {
            CatalogManager.loadMore()
        } else {
            CatalogManager.syncCatalogs()
        }
    }


    companion object {
        @JvmField
        val TAG = "CatalogFragment"
    }
}
