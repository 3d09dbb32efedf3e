/*
 * Lets the user pick channel tags as chips, then opens ChannelRecommendActivity with the chosen
 * tag ids and waits for a result. Tags come from SameViewModel, and each becomes a checkable chip
 * whose view id is the tag id, so ChipGroup.checkedChipIds returns tag ids directly. Every chip
 * toggle checks again whether "next" is enabled. A RESULT_OK reply to request 1 closes this
 * screen.
 */
package com.qualavan.latest.channel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.ShapeAppearanceModel
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.source.SameViewModel

class ChannelTagsActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {
    private val viewModel: SameViewModel by viewModels()

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, ChannelTagsActivity::class.java)
            context.startActivity(intent)
        }
    }

    override val layoutResId: Int get() {
        return R.layout.activity_channel_tags
    }

    override val hideToolbar: Boolean get() {
        return true
    }

    override val titleResId: Int get() {
        return R.string.channel_tags_title
    }

    override fun initViews() {
        viewModel.fetchChannelTags().observe(this) {
            for (channelTag in it) {
                // Each chip's view id is channelTag.id, which is what lets the selection be read
                // back as tag ids.
                findViewById<ChipGroup>(R.id.chipGroup).addView(createChip(channelTag.name, channelTag.id))
            }
        }

        findViewById<TextView>(R.id.next).setOnClickListener {
            val checkedIds = findViewById<ChipGroup>(R.id.chipGroup).checkedChipIds
            // Request code 1 must match the check in onActivityResult.
            ChannelRecommendActivity.startForResult(this, checkedIds.toIntArray(), 1)
        }
    }

    /**
     * The sizes are converted from dp; topPadding (16dp) is used for both start and end padding,
     * and a 17dp corner on a 32dp minimum height gives rounded ends.
     */
    private fun createChip(text: String, id: Int): Chip {
        val padding = SizeUtils.dp2px(6f)
        val topPadding = SizeUtils.dp2px(16f)
        val height = SizeUtils.dp2px(32f)
        val chip = Chip(this)
        chip.id = id
        chip.chipMinHeight = height.toFloat()
        chip.chipStartPadding = topPadding.toFloat()
        chip.chipEndPadding = topPadding.toFloat()
        chip.isCheckable = true
        // With the check icon hidden, selection shows only through the chip_text and
        // chip_background colour state lists.
        chip.isCheckedIconVisible = false
        chip.chipCornerRadius
        chip.setShapeAppearanceModel(ShapeAppearanceModel().withCornerSize(SizeUtils.dp2px(17f).toFloat()))
        chip.setRippleColorResource(R.color.activity_bg)
        chip.setTextColor(
            chip.resources.getColorStateList(
                R.color.chip_text,
                theme
            )
        )
        chip.setChipBackgroundColorResource(R.color.chip_background)
        chip.text = text
        chip.setTypeface(chip.typeface, Typeface.BOLD)
        // The activity listens to every chip, so any toggle runs onCheckedChanged.
        chip.setOnCheckedChangeListener(this)
        return chip
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancel, leaves this screen open so the user can choose
        // again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Reads the whole group rather than isChecked, so "next" stays enabled while at least one
        // chip is still selected.
        findViewById<TextView>(R.id.next).isEnabled =
            findViewById<ChipGroup>(R.id.chipGroup).checkedChipIds.isNotEmpty()
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {

    }
}
