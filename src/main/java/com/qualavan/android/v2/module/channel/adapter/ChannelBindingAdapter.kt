/*
 * Data binding adapters for the channel screens: one themes a skin preview view, and the other
 * puts a Section into a RecyclerView.
 */
package com.qualavan.android.v2.module.channel.adapter

import android.view.View
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import app.channel.ChannelTracker
import com.qualavan.android.adapter.sectionview.Section
import com.qualavan.android.adapter.sectionview.SectionAdapter
import com.qualavan.android.bean.ChannelDetailConfigDto.SkinDto
import com.qualavan.android.widget.channel.SkinDecorator

/**
 * Shows the skin on a preview view: the view takes the skin's colours instead of the current
 * channel theme. A null skin leaves the view as it is.
 */
@BindingAdapter("skin")
fun skin(view: View, skin: SkinDto?) {
    // Views that aren't a SkinView are skipped, since only those carry a skin decorator.
    if (skin == null || view !is SkinDecorator.SkinView) return
    // The skin is parsed to a theme and handed as a theme event to this view's own decorator; a
    // view with no decorator is left alone.
    view.skinDecorator?.onThemeEvent(ChannelTracker.ThemeEvent(ChannelTracker.parseTheme(skin)))
}

/**
 * Shows the section in the list, replacing what it showed. A listener, when given, takes the
 * section's clicks.
 */
@BindingAdapter(value = ["sectionEntity", "itemListener"], requireAll = false)
fun <T> sectionEntity(recyclerView: RecyclerView, section: Section<T>?, listener: OnItemViewClickListener<T>?) {
    // With requireAll false, either attribute may be unset and arrive null; unless both are given,
    // the section keeps whatever listener it had.
    if (section != null && listener != null) {
        section.listener = object : Section.SectionClickListener<T>() {
            override fun onItemClick(view: View?, data: T, position: Int) {
                listener.onItemClick(view, data, position)
            }
        }
    }
    // An existing SectionAdapter is reused so that rebinding only swaps its data; any other
    // adapter is replaced.
    val adapter = recyclerView.adapter as? SectionAdapter ?: SectionAdapter(recyclerView.context).also {
        recyclerView.adapter = it
    }
    adapter.setSectionData(section)
}
