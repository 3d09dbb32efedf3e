/*
 * Membership page that inflates fragment_vip and sends a tap on its action button to the member
 * center, with the locally stored user.
 */
package com.qualavan.latest.vip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.qualavan.android.R
import com.qualavan.android.utils.LocalUserInfoUtils

/**
 * The membership page of the gift dialog; its button opens the member center.
 */
class VipFragment : Fragment() {

    companion object {
        fun newInstance(): VipFragment = VipFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_action).setOnClickListener {
            // The user is read at each press, not when the view is made, so a later change to the
            // local user is picked up.
            VipCenterActivity.goVipCenter(requireContext(), LocalUserInfoUtils.getMySimpleUser())
        }
    }
}
