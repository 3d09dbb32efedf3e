/*
 * Lets the user pick a song through SearchMusicActivity, records the choice in a GiftViewModel
 * shared with the parent fragment, and switches the layout between a "choose song" prompt and a
 * card showing the chosen song's cover, title and singer. Both the activity result and the close
 * button go through setMusic, which is the only place that writes the selection to the view model
 * and updates these views. setMusic finds its views with requireView, so it must only run while
 * this fragment's view exists.
 */
package com.qualavan.latest.gift

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.qualavan.android.R
import com.qualavan.android.activity.SearchMusicActivity
import com.qualavan.android.bean.PlayItemBean
import com.qualavan.android.net.response.MusicInfoBean
import com.qualavan.android.service.music.PlaybackManager
import com.qualavan.latest.base.BaseFragment
import com.qualavan.latest.source.GiftViewModel

class SongFragment : BaseFragment() {
    companion object {
        /**
         * Attaches an empty arguments Bundle, so arguments is non-null even though it carries no
         * values.
         */
        fun newInstance(): SongFragment {
            val args = Bundle()
            val fragment = SongFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Scoped to the parent fragment, so sibling fragments under the same parent see the same
     * selection; requireParentFragment throws if this fragment is not nested when the view model
     * is first used.
     */
    private val viewModel by viewModels<GiftViewModel>({ requireParentFragment() })

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is started. Any non-OK result clears the selection, while an OK result
     * with no Intent returns early and keeps the current one.
     */
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val data = it.data ?: return@registerForActivityResult
                // The search screen must return the picked song as a Serializable
                // MusicInfoBean.Song under the "choose_music" key.
                val song = data.getSerializableExtra("choose_music") as MusicInfoBean.Song
                setMusic(song)
            } else {
                setMusic(null)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 加载布局
        return inflater.inflate(R.layout.fragment_song, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The picked song arrives later through startForResult, not here.
        requireView().findViewById<TextView>(R.id.chooseSong).setOnClickListener {
            startForResult.launch(Intent(context, SearchMusicActivity::class.java))
        }
        // Clearing goes through the same path as a cancelled search, so the view model and the
        // views are reset together.
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            setMusic(null)
        }
    }

    /**
     * The view-model update comes before the view branches, so the empty-src branch can return
     * without having touched either the selection or the views.
     */
    private fun setMusic(song: MusicInfoBean.Song?) {
        // A song with a null or empty src is not recorded in the view model. The views keep their
        // previous state and only a toast is shown.
        if (song == null || !song.src.isNullOrEmpty()) viewModel.select(song)
        if (song == null) {
            // Back to the prompt state: container unselected, prompt shown, card hidden, and the
            // play icon reset so the next song starts from the play image.
            requireView().findViewById<FrameLayout>(R.id.container).isSelected = false
            requireView().findViewById<TextView>(R.id.chooseSong).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.songLayout).visibility = View.GONE

            requireView().findViewById<ImageView>(R.id.playStatus)
                .setImageResource(R.drawable.channel_play)
        } else if (song.src.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.song_order_success)
            return
        } else {
            requireView().findViewById<FrameLayout>(R.id.container).isSelected = true
            requireView().findViewById<TextView>(R.id.chooseSong).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.songLayout).visibility = View.VISIBLE

            // The corner radius is 8dp converted to pixels for the screen density, for example
            // 16px on a density of 2.0.
            Glide.with(this)
                .load(song.cover)
                .transform(RoundedCorners(SizeUtils.dp2px(8f)))
                .into(requireView().findViewById<ImageView>(R.id.cover))

            requireView().findViewById<TextView>(R.id.name).text = song.title

            requireView().findViewById<TextView>(R.id.singer).text = song.singerName

            // The play button shows the state returned for this song
            requireView().findViewById<ImageView>(R.id.playStatus).setOnClickListener {
                // The listener is replaced on each new selection, so it always refers to the
                // latest song; the listener itself only swaps the icon according to isPlaying.
                val item = PlayItemBean.playItemWithSearchItemDto(song)
                if (PlaybackManager.getInstance().isPlaying(item)) {
                    requireView().findViewById<ImageView>(R.id.playStatus)
                        .setImageResource(R.drawable.channel_pause)
                } else {
                    requireView().findViewById<ImageView>(R.id.playStatus)
                        .setImageResource(R.drawable.channel_play)
                }
            }
        }
    }
}
