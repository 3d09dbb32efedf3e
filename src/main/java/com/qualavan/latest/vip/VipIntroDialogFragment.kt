/*
 * Dialog built from fragment_vip_intro with two buttons: the action button opens the member center
 * and then closes the dialog, and the close button only closes it.
 */
package com.qualavan.latest.vip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.qualavan.android.R
import com.qualavan.android.utils.LocalUserInfoUtils

/**
 * Tells a non-member that a setting needs membership; the action button opens the member center.
 */
class VipIntroDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vip_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_action).setOnClickListener {
            // Called before dismissing, while the dialog is still attached, so requireContext has
            // a context to return.
            VipCenterActivity.goVipCenter(requireContext(), LocalUserInfoUtils.getMySimpleUser())
            // Dismisses without throwing even if the host's state has already been saved.
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.btn_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
