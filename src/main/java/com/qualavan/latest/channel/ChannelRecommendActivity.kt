/*
 * Loads channel sections for the tag ids passed in the intent, lets the user tick channels across
 * all sections, and subscribes to the ticked ones when OK is tapped. The selection lives in the
 * adapter's shared ids list. The nested item adapters report each change back through
 * onSelectChange, which the activity uses to enable or disable OK. Launch it through
 * startForResult, because initViews needs the tags extra.
 */
package com.qualavan.latest.channel

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.source.SameViewModel

class ChannelRecommendActivity : BaseActivity(), SelectChangedListener {
    private val viewModel: SameViewModel by viewModels()
    /**
     * Built with this activity as the listener, so every nested section adapter calls back here
     * when a selection changes.
     */
    private val adapter = ChannelRecommendAdapter(this)
    override val titleResId: Int
        get() = R.string.choose_channel
    override val layoutResId: Int
        get() = R.layout.activity_channel_recommend
    override val hideToolbar: Boolean
        get() = true

    override fun initViews() {
        // Throws if the activity was started without a "tags" int array; startForResult always
        // puts one.
        val tags = intent.getIntArrayExtra("tags")!!
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        viewModel.fetchChannels(tags).observe(this) { sections ->
            adapter.setNewInstance(sections.toMutableList())
        }
        findViewById<TextView>(R.id.ok).setOnClickListener {
            commit()
        }
    }

    private fun commit() {
        // The ids list can mix channels from several sections, and each id appears only once
        // because the item adapters check before adding.
        if (adapter.ids.isEmpty()) {
            ToastUtils.showShort(R.string.at_least_select_one_channel)
        } else {
            // RESULT_OK and finish happen only inside the callback passed to subscribeChannels,
            // not right after the call.
            viewModel.subscribeChannels(adapter.ids.toLongArray()) {
                ToastUtils.showShort(R.string.subscribe_channel_success)
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    /**
     * OK is enabled only while at least one channel id is selected.
     */
    override fun onSelectChange() {
        findViewById<TextView>(R.id.ok).isEnabled = adapter.ids.isNotEmpty()
    }

    companion object {
        @JvmStatic
        fun startForResult(context: Activity, tags: IntArray, requestCode: Int) {
            val intent = Intent(context, ChannelRecommendActivity::class.java)
            intent.putExtra("tags", tags)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
