/*
 * Name entry step of channel creation: the button checks the trimmed name, then opens the next
 * screen with that name and closes the hosting activity.
 */
package com.qualavan.android.v2.module.channel.create

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.qualavan.android.R
import com.qualavan.android.activity.CreateNewChannelActivity
import app.share.ToastUtils2

/**
 * First step of creating a channel: the user names it, and the rest (kind, description, tags) is
 * done by CreateNewChannelActivity, which gets the name as "channel_name".
 */
class CreateFragment : Fragment() {

    companion object {
        fun newInstance(): CreateFragment {
            return CreateFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_create_channel, container, false)
        val nameEditText = view.findViewById<EditText>(R.id.et_channel_name)
        view.findViewById<View>(R.id.btn_next).setOnClickListener {
            // Trimming makes a name of only spaces count as empty and keeps blanks off both ends
            // of the name passed on.
            val name = nameEditText.text.toString().trim()
            // An empty name shows a toast and keeps the user on this step.
            if (name.isEmpty()) {
                ToastUtils2.showToast(context, R.string.create_channel_name_empty)
                return@setOnClickListener
            }
            val intent = Intent(requireContext(), CreateNewChannelActivity::class.java)
            intent.putExtra("channel_name", name)
            startActivity(intent)
            // Closing the host takes this step off the back stack, so going back from the next
            // screen skips it.
            activity?.finish()
        }
        return view
    }
}
