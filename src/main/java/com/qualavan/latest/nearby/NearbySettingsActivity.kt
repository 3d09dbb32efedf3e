/*
 * Shows and edits the nearby find-friend settings, a gender choice and an on/off switch, both sent
 * to the server through SameViewModel. initViews reads the last stored location and, only when it
 * is non-zero, fetches the current config, fills the gender label and switch, then attaches their
 * listeners. The gender dialog and the switch each send a full UpdateNearbyConfig, and
 * selectedGender is the state they share, so a request from either side carries the latest value
 * from the other.
 */
package com.qualavan.latest.nearby

import android.content.DialogInterface
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.share.AccountManager
import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.data.NearbyConfig
import com.qualavan.latest.data.UpdateNearbyConfig
import com.qualavan.latest.source.SameViewModel
import com.qualavan.latest.util.isTrue

class NearbySettingsActivity : BaseActivity() {

    private val viewModel by viewModels<SameViewModel>()

    /**
     * Index into R.array.gender_nearby; seeded from the fetched config, overwritten by each dialog
     * pick, and read by the switch listener so that toggling keeps the chosen gender.
     */
    private var selectedGender = 0

    /**
     * Used only by the gender dialog; a successful update shows a toast.
     */
    private fun updateConfig(config: UpdateNearbyConfig) {
        viewModel.setFindFriendConfig(config, object : ResultListener {
            override fun onSuccess() {
                ToastUtils.showShort(R.string.update_success)
            }

            override fun onFail(message: String) {
            }
        })
    }

    /**
     * The dialog always opens with item 0 checked, whatever the current gender. Each pick is sent
     * as one request that carries the current state of the enable switch.
     */
    private fun showGenderMenu(data: NearbyConfig) {
        AlertDialog.Builder(this)
            .setSingleChoiceItems(
                R.array.gender_nearby,
                0
            ) { di: DialogInterface, which: Int ->
                val msg = UpdateNearbyConfig(
                    gender = which,
                    enabled = if (findViewById<SwitchCompat>(R.id.findFriend).isChecked) 1 else 0
                )
                // Stored before the request is sent, so picking index 2 and then switching off
                // sends gender 2 with enabled 0, whatever the first request returned.
                selectedGender = which
                updateConfig(msg)
                // The label changes at once rather than after the server answers.
                findViewById<TextView>(R.id.gender).text =
                    resources.getStringArray(R.array.gender_nearby)[which]
                di.dismiss()
            }.show()
    }

    override fun initViews() {
        // A location of zero on both axes is treated as missing.
        val lat = AccountManager.getLastLocation()[0]
        val lon = AccountManager.getLastLocation()[1]
        if (lat != 0f || lon != 0f) {
            // Each emission while the activity is started reruns this block and replaces the click
            // and checked-change listeners; data!! throws if null is emitted, and a stored gender
            // outside the array throws when indexed.
            viewModel.fetchFindFriendConfig(lat, lon).observe(this) { data ->
                findViewById<TextView>(R.id.gender).text =
                    resources.getStringArray(R.array.gender_nearby)[data!!.config.gender]
                selectedGender = data.config.gender
                findViewById<TextView>(R.id.gender).setOnClickListener {
                    showGenderMenu(data)
                }
                // On the first emission no checked-change listener exists yet, so restoring the
                // stored state sends no request.
                findViewById<SwitchCompat>(R.id.findFriend).isChecked = data.enabled.isTrue()
                findViewById<SwitchCompat>(R.id.findFriend).setOnCheckedChangeListener { _, isChecked ->
                    val msg = UpdateNearbyConfig(
                        gender = selectedGender,
                        enabled = if (isChecked) 1 else 0
                    )
                    viewModel.setFindFriendConfig(msg, object : ResultListener {
                        override fun onSuccess() {
                            // Only enabling shows a toast; disabling succeeds without one.
                            if (isChecked) {
                                ToastUtils.showShort(R.string.can_hidden)
                            }
                        }

                        override fun onFail(message: String) {
                        }
                    })
                }
            }
        } else {
            // Without a location nothing is fetched, so the gender label and switch get no
            // listeners.
            ToastUtils.showShort(R.string.no_location)
        }
        findViewById<TextView>(R.id.locate).setOnClickListener {
            AccountManager.getInstance().updateGeoInfo(this, true)
        }
    }

    override val layoutResId: Int get() {
        return R.layout.activity_nearby_settings
    }

    override val titleResId: Int get() {
        return R.string.hidden_and_set
    }
}
