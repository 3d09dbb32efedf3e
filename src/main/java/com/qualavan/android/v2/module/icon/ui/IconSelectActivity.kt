/*
 * Icon picker screen. The view model loads icons, either all of them or by search key, into
 * iconList; the activity observes that list and fills a five-column grid. A tap saves the tapped
 * image URL on the channel. Only after the server accepts does the screen return RESULT_OK with
 * the URL and close. Callers open it with start and read the result in onActivityResult.
 */
package com.qualavan.android.v2.module.icon.ui

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qualavan.android.R
import com.qualavan.android.app.SameApplication
import com.qualavan.android.dao.entity.IconEntity
import com.qualavan.android.http.HttpAPI
import com.qualavan.android.bean.BaseDto
import com.qualavan.base.http.HttpError
import com.qualavan.latest.base.BaseActivity
import app.share.ToastUtils2

/**
 * Picks a new icon for a channel ("channel_id") from the icon library, searchable by name. The
 * chosen icon is saved on the channel and returned to the caller as "iconUrl".
 */
class IconSelectActivity : BaseActivity() {

    private val viewModel: IconSelectViewModel by viewModels()
    /**
     * Read from the intent in initViews; it is 0 when the extra is missing.
     */
    private var channelId: Long = 0
    /**
     * Built with the activity, before any views exist; a tap passes the cell's URL straight to
     * saveIcon.
     */
    private val adapter = IconAdapter(object : OnSelectListener {
        override fun onSelect(id: String) {
            saveIcon(id)
        }
    })

    override val layoutResId: Int
        get() = R.layout.activity_icon_select

    override val titleResId: Int
        get() = R.string.title_select_channel_icon

    override fun initViews() {
        channelId = intent.getLongExtra(EXTRA_CHANNEL_ID, 0)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_icons)
        recyclerView.layoutManager = GridLayoutManager(this, 5)
        recyclerView.adapter = adapter
        findViewById<EditText>(R.id.et_search_icon).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs on every edit: a blank key reloads all icons, and anything else searches by the
            // trimmed key.
            override fun afterTextChanged(s: Editable?) {
                val key = s?.toString()?.trim() ?: ""
                if (key.isEmpty()) viewModel.getAll() else viewModel.search(key)
            }
        })
    }

    override fun subscribeUi() {
        // A null list is shown as empty rather than leaving the old cells in place.
        viewModel.iconList.observe(this) { icons ->
            adapter.setIcons(icons ?: listOf())
        }
        // First load; the observer above fills the grid once it arrives.
        viewModel.getAll()
    }

    /**
     * Saves the icon (its URL) on the channel, then returns it to the caller.
     */
    private fun saveIcon(iconUrl: String) {
        val http = SameApplication.getApplicationInstance().httpShortcuts
        // For channelId 42 the path is /channel/42/update, with only the icon field in the body.
        http.postDTOTransparent(
            String.format("/channel/%s/update", channelId),
            http.map("icon", iconUrl),
            BaseDto::class.java,
            object : HttpAPI.Listener<BaseDto>() {
                override fun onSuccess(result: BaseDto?, tag: String?) {
                    setResult(Activity.RESULT_OK, Intent().putExtra("iconUrl", iconUrl))
                    finish()
                }

                // The screen stays open, so another icon can be tried.
                override fun onFail(error: HttpError?) {
                    ToastUtils2.showError(this@IconSelectActivity, error, getString(R.string.error_network))
                }
            })
    }

    /**
     * One cell per icon image; a tap reports the image URL.
     */
    private class IconAdapter(val listener: OnSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var links: List<String> = listOf()

        fun setIcons(icons: List<IconEntity>) {
            // Each entity may hold several links, and each link gets its own cell: entities with
            // links [a, b] and null give cells a and b.
            links = icons.flatMap { it.links ?: listOf() }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Cells are square, sized from the dimen resource; the grid decides the columns.
            val size = parent.resources.getDimensionPixelSize(R.dimen.icon_select_item_size)
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(size, size)
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val link = links[position]
            Glide.with(holder.itemView).load(link).placeholder(R.drawable.channel_default).into(holder.itemView as ImageView)
            // Set on every bind so that a recycled cell reports its current link.
            holder.itemView.setOnClickListener { listener.onSelect(link) }
        }

        override fun getItemCount(): Int = links.size
    }

    companion object {
        const val EXTRA_CHANNEL_ID = "channel_id"

        @JvmStatic
        fun start(activity: Activity, channelId: Long, requestCode: Int) {
            val intent = Intent(activity, IconSelectActivity::class.java)
            intent.putExtra(EXTRA_CHANNEL_ID, channelId)
            // The result comes back to this activity's onActivityResult with requestCode.
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
