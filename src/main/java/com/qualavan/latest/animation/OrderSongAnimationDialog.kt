/*
 * Shows an ordered song in a full-screen dialog with its cover, a message, a play toggle and, when
 * a sender id is given, a like toggle. Callers go through showOrderSong, which packs the song,
 * message, sender id and auto-play flag into the fragment arguments, and onViewCreated reads them
 * back to wire the views. Playback goes through the PlaybackManager singleton. Like state is
 * fetched and changed through GiftViewModel, and its results drive the selected state of the like
 * view.
 */
package com.qualavan.latest.animation

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.qualavan.android.R
import com.qualavan.android.bean.PlayItemBean
import com.qualavan.android.net.response.MusicInfoBean
import com.qualavan.android.service.music.PlaybackManager
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.source.GiftViewModel
import com.qualavan.latest.util.onClickThrottled
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class OrderSongAnimationDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.also {
            // The wrap-content height set here only lasts until onStart, which widens the window
            // to full height.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setBackgroundDrawableResource(android.R.color.transparent)
            // A dim of 0.9 leaves the screen behind the transparent background almost black.
            it.setDimAmount(0.9f)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order_song_animation_view, container, false)
    }

    override fun onStart() {
        super.onStart()
        // This is set in onStart, after the dialog's window exists, so the dialog ends up covering
        // the whole screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    companion object {
        const val ARG_SONG_SRC = "animation_src"
        const val ARG_AUTO_PLAY = "auto_play"
        /**
         * The value stored under this key is the sender id, not a message id.
         */
        const val ARG_MESSAGE_ID = "sender_id"
        const val ARG_MESSAGE = "message"

        /**
         * Kept private so the arguments that onViewCreated reads are always filled in by
         * showOrderSong.
         */
        private fun newInstance(songDto: MusicInfoBean.Song, msg: String, senderId: Long, autoPlay: Boolean): OrderSongAnimationDialog {
            val args = Bundle()
            args.putSerializable(ARG_SONG_SRC, songDto)
            args.putString(ARG_MESSAGE, msg)
            args.putLong(ARG_MESSAGE_ID, senderId)
            args.putBoolean(ARG_AUTO_PLAY, autoPlay)
            val fragment = OrderSongAnimationDialog()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun showOrderSong(song: MusicInfoBean.Song, message: String, senderId: Long = 0, autoPlay: Boolean = true) {
            // If the top activity is missing or is not an AppCompatActivity, nothing is shown and
            // no error is raised.
            val activity = ActivityUtils.getTopActivity()
            if (activity is AppCompatActivity) {
                newInstance(song, message, senderId, autoPlay).show(activity.supportFragmentManager, null)
            }
        }
    }

    private val viewModel: GiftViewModel by viewModels()

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // The arguments written by newInstance must be present, or this cast throws on null.
        val song = arguments?.getSerializable(ARG_SONG_SRC) as MusicInfoBean.Song
        val msg = arguments?.getString(ARG_MESSAGE)
        // If the key is missing, getLong returns 0, which takes the same path as having no sender.
        val senderId = arguments?.getLong(ARG_MESSAGE_ID)!!
        val autoPlay = arguments?.getBoolean(ARG_AUTO_PLAY)!!

        requireView().findViewById<TextView>(R.id.message).text = msg

        Glide.with(this)
            .load(song.cover)
            .transform(RoundedCorners(ConvertUtils.dp2px(8f)))
            .into(requireView().findViewById<ImageView>(R.id.cover))

        // The selected state starts from the auto-play flag, while the drawable is chosen
        // separately below.
        requireView().findViewById<ImageView>(R.id.playStatus).isSelected = autoPlay

        // A senderId of 0, the default in showOrderSong, hides the like control entirely.
        if (senderId == 0L) {
            requireView().findViewById<TextView>(R.id.like).visibility = View.GONE
        } else {
            viewModel.fetchSongLikeStatus(senderId).observe(this) { liked ->
                requireView().findViewById<TextView>(R.id.like).isSelected = liked
            }

            requireView().findViewById<TextView>(R.id.like).onClickThrottled {
                viewModel.likeOrUnlikeSong(senderId, song.id, object: ResultListener {
                    override fun onFail(message: String) {
                    }

                    // On success the selected state is flipped locally instead of being fetched
                    // again, so it assumes the view matched the server before the click.
                    override fun onSuccess() {
                        requireView().findViewById<TextView>(R.id.like).isSelected =
                            !requireView().findViewById<TextView>(R.id.like).isSelected
                    }

                })
            }
        }

        val play = PlayItemBean.playItemWithSearchItemDto(song)

        // There are three cases. If nothing is playing and autoPlay is set, this song starts and
        // the icon is left as it is. If this same song is already playing, the play icon is shown.
        // In every other case, such as autoPlay being false while another song plays, the pause
        // icon is shown.
        if (!PlaybackManager.getInstance().isPlaying() && autoPlay) {
            PlaybackManager.getInstance().playSingleItem(play)
        } else if (PlaybackManager.getInstance().isCurrentItem(play) && PlaybackManager.getInstance().isPlaying()) {
            requireView().findViewById<ImageView>(R.id.playStatus).setImageResource(R.drawable.ic_room_anchor_play)
        } else {
            requireView().findViewById<ImageView>(R.id.playStatus).setImageResource(R.drawable.ic_room_anchor_pause)
        }

        requireView().findViewById<ImageView>(R.id.playStatus).onClickThrottled {
            // Toggles playback of the item and reports whether it is now playing
            val isPlayNow = PlaybackManager.getInstance().playOrStop(play)
            // The icon follows the value playOrStop returns instead of a local flag, so it
            // matches the player even if playback changed elsewhere.
            if (isPlayNow) {
                requireView().findViewById<ImageView>(R.id.playStatus).setImageResource(R.drawable.ic_room_anchor_play)
            } else {
                requireView().findViewById<ImageView>(R.id.playStatus).setImageResource(R.drawable.ic_room_anchor_pause)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
