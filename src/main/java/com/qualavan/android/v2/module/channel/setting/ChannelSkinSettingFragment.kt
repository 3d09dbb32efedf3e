/*
 * Shows a five-column grid of skin colors for one channel, backed by a SkinSettingViewModel that
 * is scoped to the hosting activity. start turns the string channel id into a Long and opens this
 * fragment inside CommFragmentActivity, and onCreateView reads that id back from the arguments.
 * The title bar's menu button uploads the choice for that id and then closes the activity.
 * onViewCreated asks the view model to load its data only after onCreateView has bound it.
 */
package com.qualavan.android.v2.module.channel.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.share.ToastUtils2
import com.qualavan.android.R
import com.qualavan.android.adapter.sectionview.SectionAdapter
import com.qualavan.android.app.SameApplication
import com.qualavan.android.databinding.FragmentChannelSkinSettingBinding
import com.qualavan.android.v2.module.channel.SkinSettingViewModel
import com.qualavan.android.v2.view.SameTitleBarView
import com.qualavan.android.v2.view.fragmentcontainer.CommFragmentActivity
import com.qualavan.android.v2.view.fragmentcontainer.FragmentFactory

class ChannelSkinSettingFragment : Fragment() {

    companion object{

        private const val ARGS_CHANNEL_ID = "channel_id"
        fun newInstance():ChannelSkinSettingFragment{
            return ChannelSkinSettingFragment()
        }
        /**
         * A null context does nothing. A non-numeric id makes toLong throw, which is caught and
         * shown as an error toast instead of opening the screen: "123" opens with 123L, while
         * "abc" only shows the toast.
         */
        fun start(context: Context?,channelId:String){
            context?.let {
                try {
                    val longChannelId = channelId.toLong()
                    val args = Bundle()
                    args.putLong(ARGS_CHANNEL_ID, longChannelId)
                    // The channel id travels as a Long in the args.
                    CommFragmentActivity.start(context, FragmentFactory.TYPE_CHANNEL_SKIN_SETTTING, args)
                } catch (e: Exception) {
                    ToastUtils2.showError(SameApplication.instance,"参数出错")
                }
            }
        }
    }

    private lateinit var binding: FragmentChannelSkinSettingBinding
    private var channelId = -1L
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If a bundle exists without the key, Bundle.getLong returns 0, so -1 appears only when no
        // arguments were set at all.
        channelId = arguments?.getLong(ARGS_CHANNEL_ID) ?: -1
        binding =FragmentChannelSkinSettingBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        // The view model comes from the activity rather than this fragment, so SkinColorViewHolder
        // gets the same instance from the same activity and sees the same selectSkin.
        binding.viewModel = ViewModelProviders.of(activity!!).get(SkinSettingViewModel::class.java)
        // The five columns match SkinColorViewHolder.size, which splits the screen width by 5.
        binding.rvColors.layoutManager = GridLayoutManager(context, 5, RecyclerView.VERTICAL, false)
        binding.rvColors.adapter = SectionAdapter(context, 1)

        binding.root.findViewById<SameTitleBarView>(R.id.skin_title_bar).setSameTitleBarListener(object : SameTitleBarView.SameTitleBarListener {
            override fun menuListener(v: View?) {
                // The upload runs before finish, using the id parsed from the arguments, which may
                // be -1 or 0 as described above.
                binding.viewModel?.upload(channelId)
                activity?.finish()
            }

            override fun backListener(v: View?) {
                activity?.finish()
            }

            override fun menu2Listener(v: View?) {
            }
        })
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This runs after onCreateView has assigned viewModel, so the safe call only skips the
        // request if binding produced no view model.
        binding.viewModel?.request()

    }
}
