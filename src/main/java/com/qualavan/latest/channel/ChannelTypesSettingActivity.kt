/*
 * Lets the user choose which content categories a channel accepts and saves that choice. start
 * passes the channel id and its current category codes as extras. initViews copies them into
 * types, ticks the matching checkboxes and wires the action button. On tap, checkTypes rebuilds
 * types from the checkboxes, and an empty selection is refused with a toast. Otherwise the codes
 * go out as a JSON body through the view model, and success shows a toast and closes the screen.
 */
package com.qualavan.latest.channel

import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import androidx.activity.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.net.NetUtils
import com.qualavan.latest.source.SameViewModel
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

class ChannelTypesSettingActivity : BaseActivity() {
    private val viewModel by viewModels<SameViewModel>()

    companion object {
        @JvmStatic
        fun start(context: Context, channelId: Long, cates: IntArray) {
            val starter = Intent(context, ChannelTypesSettingActivity::class.java)
            starter.putExtra("channelId", channelId)
            starter.putExtra("cates", cates)
            context.startActivity(starter)
        }
    }

    /**
     * Holds category codes: first the ones passed in, then, after each checkTypes call, the ones
     * currently ticked.
     */
    private val types = ArrayList<Int>()
    private var channelId = 0L

    override val layoutResId: Int get() {
        return R.layout.activity_channel_types
    }

    override val titleResId: Int get() {
        return R.string.channel_type
    }

    /**
     * Clears types and refills it from the checkboxes in a fixed order, each box adding its own
     * code; for example, Movie and Vote ticked give [4, 6]. The box-to-code pairs must match those
     * in initTypes, or saved codes will not reappear ticked.
     */
    private fun checkTypes() {
        try {
            types.clear()
            if (findViewById<CheckBox>(R.id.typeMusic).isChecked) {
                types.add(3)
            }
            if (findViewById<CheckBox>(R.id.typeMovie).isChecked) {
                types.add(4)
            }
            if (findViewById<CheckBox>(R.id.typeAudio).isChecked) {
                types.add(11)
            }
            if (findViewById<CheckBox>(R.id.typePhoto).isChecked) {
                types.add(2)
            }
            if (findViewById<CheckBox>(R.id.typeVote).isChecked) {
                types.add(6)
            }
            if (findViewById<CheckBox>(R.id.typeChatnote).isChecked) {
                types.add(15)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps the codes as a "cates" array and passes the serialized string to NetUtils under
     * "config"; [4, 6] becomes {"cates":[4,6]}.
     */
    private fun createTypesRequestBody(types: List<Int>): RequestBody {
        val json = JSONObject()
        json.put("cates", JSONArray(types))
        return NetUtils.jsonRequestBody("config", json.toString())
    }

    /**
     * Codes with no matching checkbox are skipped, and boxes are only set to checked here, never
     * cleared.
     */
    private fun initTypes() {
        for (type in types) {
            when (type) {
                2 -> findViewById<CheckBox>(R.id.typePhoto).isChecked = true
                3 -> findViewById<CheckBox>(R.id.typeMusic).isChecked = true
                4 -> findViewById<CheckBox>(R.id.typeMovie).isChecked = true
                11 -> findViewById<CheckBox>(R.id.typeAudio).isChecked = true
                6 -> findViewById<CheckBox>(R.id.typeVote).isChecked = true
                15 -> findViewById<CheckBox>(R.id.typeChatnote).isChecked = true
            }
        }
    }

    override fun initViews() {
        // A missing channelId extra yields 0, and a missing cates array leaves types empty, so no
        // box gets ticked.
        channelId = intent.getLongExtra("channelId", 0)
        val cates = intent.getIntArrayExtra("cates")
        if (cates != null) {
            types.addAll(cates.asList())
        }
        initTypes()
        getActionView().run {
            setText(R.string.ok)
            setOnClickListener {
                // types is rebuilt here so the request reflects the boxes at tap time rather than
                // the values passed in.
                checkTypes()
                if (types.isEmpty()) {
                    ToastUtils.showShort(R.string.please_select_at_least_one_type)
                    return@setOnClickListener
                }
                commit(createTypesRequestBody(types))
            }
        }
    }

    private fun commit(body: RequestBody) {
        // Only the success callback closes the screen; a failure leaves it open with the current
        // selection.
        viewModel.updateChannelSetting(channelId, body, object : ResultListener {
            override fun onFail(message: String) {
            }

            override fun onSuccess() {
                ToastUtils.showShort(R.string.save_success)
                finish()
            }
        })
    }
}
