/*
 * Keeping the section in a ViewModel lets it survive configuration changes; it stays null until a
 * caller sets it.
 */
package com.qualavan.android.v2.module.channel

import androidx.lifecycle.ViewModel
import com.qualavan.android.adapter.sectionview.Section
import com.qualavan.android.v2.module.channel.bean.ChannelModelBean

/**
 * Holds the channel model section shown by the channel type list.
 */
class ChannelViewModel : ViewModel() {

    var modelSection: Section<ChannelModelBean>? = null
}
