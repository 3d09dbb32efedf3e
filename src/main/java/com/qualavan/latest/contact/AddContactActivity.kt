/*
 * Shows recommended users with add and ignore buttons, plus entries that open the code search
 * screen and the share-my-code dialog. initViews wires every listener and observes the view
 * model's recommendation list, hiding the whole recommendation section when that list is empty.
 * Adding first resolves the user through UserInfoCache, and calls addContact only when the
 * returned user matches the tapped row. On success a local ChatContact is created if missing, a
 * ContactSyncEvent is posted on EventBus, and the tapped button is restyled as added. Ignoring
 * removes the row only after the view model reports success.
 */
package com.qualavan.latest.contact

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.cache.UserInfoCache
import app.share.ToastUtils2
import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.R
import com.qualavan.android.activity.UserInfoActivity
import com.qualavan.android.app.SameApplication
import com.qualavan.android.db.ChatContact
import com.qualavan.android.db.UserInfo
import com.qualavan.android.http.HttpAPI
import com.qualavan.base.http.HttpError
import com.qualavan.android.service.socket.ContactSyncEvent
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.source.SameViewModel
import org.greenrobot.eventbus.EventBus

class AddContactActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AddContactActivity::class.java))
        }
    }

    /**
     * The viewModels delegate scopes SameViewModel to this activity, so the instance and its
     * LiveData survive configuration changes.
     */
    private val viewModel by viewModels<SameViewModel>()
    /**
     * Starts empty; the recommendation observer below fills it.
     */
    private val adapter = RecommendContactsAdapter()

    override val layoutResId: Int get() {
        return R.layout.activity_add_contact
    }

    override val titleResId: Int get() {
        return R.string.add_contact
    }

    override fun initViews() {
        findViewById<TextView>(R.id.searchSameCode).setOnClickListener {
            SearchContactActivity.start(this)
        }
        findViewById<TextView>(R.id.shareSameCode).setOnClickListener {
            SameCodeDialogFragment.show(SameCodeDialogFragment.TYPE_SHARE_MY_CODE)
        }
        findViewById<RecyclerView>(R.id.recyclerView).also {
            it.adapter = adapter
        }
        // A tap on the row itself opens the profile by id and username, separate from the button
        // handlers below.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            UserInfoActivity.launch(this, item.id, item.username)
        }
        // Only views registered here reach the child click listener, so a new button needs its id
        // added to this call.
        adapter.addChildClickViewIds(R.id.addContact, com.qualavan.android.R.id.ignore)
        adapter.setOnItemChildClickListener { _, view, position ->
            val userId = adapter.getItem(position).id
            when (view.id) {
                R.id.addContact -> {
                    // The profile is loaded before adding, so the local contact can be built from
                    // a full UserInfo.
                    UserInfoCache.getInstance().getOrLoadUser(userId,
                        object : HttpAPI.Listener<UserInfo?>() {
                            // A failed lookup shows a short toast with the application context and
                            // adds nothing.
                            override fun onFail(status: HttpError) {
                                ToastUtils2.show(
                                    SameApplication.getAppContext(),
                                    R.string.user_not_found,
                                    Toast.LENGTH_SHORT
                                )
                            }

                            override fun onSuccess(data: UserInfo?, statusMessage: String?) {
                                // A null result or one for a different user is dropped silently,
                                // with no toast and no add request.
                                if (data != null && data.userId == userId) {
                                    addContact(view, userId, data)
                                }
                            }
                        })
                }
                com.qualavan.android.R.id.ignore -> {
                    // The view model decides what ignoring means; this screen only reacts to the
                    // outcome.
                    viewModel.ignoreContact(userId, object : ResultListener {
                        override fun onFail(message: String) {
                            ToastUtils.showLong(message)
                        }

                        override fun onSuccess() {
                            // Uses the position captured when the button was clicked, so the row
                            // leaves the list only after the server call succeeds.
                            adapter.removeAt(position)
                        }
                    })
                }
            }

        }
        // Each emission replaces the adapter data with a mutable copy; an empty emission only
        // hides the section and leaves the previous rows in the adapter.
        viewModel.fetchRecommendContacts().observe(this) {
            if (it.isEmpty()) {
                findViewById<LinearLayout>(R.id.recommendLayout).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.recommendLayout).visibility = View.VISIBLE
                adapter.setNewInstance(it.toMutableList())
            }
        }
    }

    /**
     * The view is the tapped add button, passed through so it can be restyled once the server
     * confirms.
     */
    private fun addContact(view: View, userId: Long, userInfo: UserInfo) {
        viewModel.addContact(userId, object : ResultListener {
            override fun onFail(message: String) {
                ToastUtils.showLong(message)
            }

            override fun onSuccess() {
                // The friend id is converted to the local contact key; a row is created only when
                // none exists, so an existing contact is never overwritten.
                val contactId = ChatContact.friendIdToContactId(userId)
                if (ChatContact.get(contactId) == null) {
                    val contactHolder = ChatContact()
                    contactHolder.id = contactId
                    contactHolder.user = userInfo
                    contactHolder.createSortkeyAndSave()
                }
                val contactSyncEvent =
                    ContactSyncEvent(ContactSyncEvent.Action2.ADD_CONTACT)
                // The added user's id travels in the event's total field.
                contactSyncEvent.total = userInfo.userId
                EventBus.getDefault().post(contactSyncEvent)
                (view as TextView).also {
                    it.isSelected = true
                    it.setText(R.string.added)
                    it.setTextColor(resources.getColor(R.color.green, null))
                }
            }
        })
    }
}
