/*
 * Lets the user pick one of three visibility options for a channel and sends the choice to the
 * server. initViews reads the channel id, mode and owner ids from the launching intent, preselects
 * a row through check, and sets up a done action that builds a request body from currentMode.
 * Partial visibility keeps its user list in a SimpleContactAdapter, created on demand from either
 * the incoming owners or the first contact picked through ContactActivity. commit hands the body
 * to the view model and closes the page on success.
 */
package com.qualavan.latest.channel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.R
import com.qualavan.android.activity.ContactActivity
import com.qualavan.android.activity.WebViewActivity
import com.qualavan.android.db.UserInfo
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.net.NetUtils
import com.qualavan.latest.source.SameViewModel
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * 频道可见性管理页面, mode=1是公开, mode=2是私密
 */
class ChannelPrivacySettingsActivity : BaseActivity() {


    /**
     * Target channel for the update, read once from the intent.
     */
    private var channelId: Long = 0
    /**
     * Last row picked through check; mode 3 is a local choice for partial visibility and is never
     * sent to the server as 3.
     */
    private var currentMode = 0
    private val viewModel: SameViewModel by viewModels()

    override val titleResId: Int get() {
        return R.string.title_activity_channel_privacy
    }

    override val layoutResId: Int get() {
        return R.layout.activity_channel_privacy_settings;
    }

    override fun initViews() {
        channelId = intent.getLongExtra("channelId", 0)
        val mode = intent.getIntExtra("mode", 0)
        // The extra must be present or this throws; start always supplies it, possibly as an empty
        // array.
        val owners = intent.getLongArrayExtra("owners")!!

        getActionView().setText(R.string.action_done)
        getActionView().setOnClickListener {
            val body: RequestBody
            when {
                // After initViews this branch only sees 1, so the body carries just mode "1" and
                // no config.
                currentMode < 2 -> { //public
                    body = NetUtils.jsonRequestBody("mode", currentMode.toString())
                }
                // Private is sent as mode 2 with an empty owners array.
                currentMode == 2 -> {  //private
                    body = createConfigRequestBody(currentMode, ArrayList())
                }
                else -> { //partial
                    val owners = ArrayList<Long>(10)
                    // The adapter exists here only if initRecyclerView ran, either from the
                    // incoming owners or from a picked contact; otherwise the list is treated as
                    // empty.
                    for (userInfo in (findViewById<RecyclerView>(R.id.contactsRv).adapter as? SimpleContactAdapter)?.data.orEmpty()) {
                        owners.add(userInfo.userId)
                    }
                    // Partial with no users would look the same as private to the server, so the
                    // submit is refused.
                    if (owners.isEmpty()) {
                        ToastUtils.showShort(R.string.private_required_user_notify)
                        return@setOnClickListener
                    }
                    // Partial reuses server mode 2 but with the chosen ids; for users 5 and 9 the
                    // config string is {"user":{"owners":[5,9]}}.
                    body = createConfigRequestBody(2, owners)
                }
            }

            commit(body)
        }

        // An incoming mode other than 1 is split by whether owners is empty: empty means private
        // (row 2), otherwise partial (row 3) with the list prefilled.
        if (mode == 1) { //public
            check(1)
        } else { //private or partial
            if (owners.isEmpty()) { //private
                check(2)
            } else {
                check(3)
                val list = ArrayList<UserInfo>(owners.size)
                for (owner in owners) {
                    list.add(UserInfo.get(owner))
                }
                initRecyclerView(list)
            }
        }

        findViewById<TextView>(R.id.privacyRule).setOnClickListener {
            WebViewActivity.start(this, "https://blog.app.example/?page_id=254", getString(R.string.universal_privacy))
        }
        findViewById<ConstraintLayout>(R.id.publicLayout).setOnClickListener {
            check(1)
        }
        findViewById<ConstraintLayout>(R.id.privacyLayout).setOnClickListener {
            check(2)
        }
        findViewById<ConstraintLayout>(R.id.partLayout).setOnClickListener {
            check(3)
        }
        findViewById<TextView>(R.id.addContact).setOnClickListener {
            ContactActivity.startPickContact(this, REQUEST_ADD_CONTACT)
        }

    }

    /**
     * Only a successful pick for REQUEST_ADD_CONTACT is handled; a cancelled pick is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_ADD_CONTACT == requestCode && resultCode == Activity.RESULT_OK) {
            onContactAdded(UserInfo.get(data!!.getLongExtra("user_id", 0)))
        }
    }

    /**
     * The page stays open unless the update succeeds.
     */
    private fun commit(body: RequestBody) {
        viewModel.updateChannelSetting(channelId, body, object : ResultListener {
            override fun onSuccess() {
                ToastUtils.showShort(R.string.update_success)
                finish()
            }

            override fun onFail(message: String) {
            }
        })
    }


    /**
     * Stores the mode before updating views so the done action reads it; values other than 1 to 3
     * change currentMode but no view.
     */
    private fun check(mode: Int) {
        currentMode = mode
        when (mode) {
            1 -> {
                findViewById<ImageView>(R.id.check1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.check2).visibility = View.GONE
                findViewById<ImageView>(R.id.check3).visibility = View.GONE
                findViewById<TextView>(R.id.addContact).visibility = View.GONE
                findViewById<RecyclerView>(R.id.contactsRv).visibility = View.GONE
            }
            2 -> {
                findViewById<ImageView>(R.id.check1).visibility = View.GONE
                findViewById<ImageView>(R.id.check2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.check3).visibility = View.GONE
                findViewById<TextView>(R.id.addContact).visibility = View.GONE
                findViewById<RecyclerView>(R.id.contactsRv).visibility = View.GONE
            }
            3 -> {
                findViewById<ImageView>(R.id.check1).visibility = View.GONE
                findViewById<ImageView>(R.id.check2).visibility = View.GONE
                findViewById<ImageView>(R.id.check3).visibility = View.VISIBLE
                // Only partial shows the add button and the user list; the list keeps its contents
                // while hidden, so switching back shows it again.
                findViewById<TextView>(R.id.addContact).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.contactsRv).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The config JSON is serialized to a string and sent as one field beside mode, with both
     * values as strings.
     */
    private fun createConfigRequestBody(mode: Int, owners: List<Long>): RequestBody {
        val user = JSONObject()
        val root = JSONObject()
        user.put("owners", JSONArray(owners))
        root.put("user", user)
        return NetUtils.jsonRequestBody("mode", mode.toString(), "config", root.toString())
    }

    private fun initRecyclerView(data: List<UserInfo>) {
        val rv = findViewById<RecyclerView>(R.id.contactsRv)
        val adapter = SimpleContactAdapter()
        adapter.addChildClickViewIds(R.id.remove)
        adapter.setNewInstance(data.toMutableList())
        // Removing by position edits the adapter's data, which the done action reads at submit
        // time.
        adapter.setOnItemChildClickListener { _, _, position ->
            adapter.removeAt(position)
        }
        rv.adapter = adapter
    }

    private fun onContactAdded(userInfo: UserInfo?) {
        if (userInfo == null) return
        // No adapter exists until the first list is built, so the first pick creates it and later
        // picks append to it.
        if (findViewById<RecyclerView>(R.id.contactsRv).adapter == null) {
            initRecyclerView(listOf(userInfo))
        } else {
            (findViewById<RecyclerView>(R.id.contactsRv).adapter as SimpleContactAdapter).addData(userInfo)
        }
    }

    companion object {
        /**
         * Request code matched in onActivityResult for the contact picker.
         */
        const val REQUEST_ADD_CONTACT = 1

        @JvmStatic
        fun start(context: Context, channelId: Long, mode: Int, owners: LongArray) {
            val intent = Intent(context, ChannelPrivacySettingsActivity::class.java)
            intent.putExtra("channelId", channelId)
            intent.putExtra("mode", mode)
            intent.putExtra("owners", owners)
            context.startActivity(intent)
        }

    }
}
