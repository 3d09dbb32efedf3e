/*
 * Shows the QQ Mail guide page from its layout alone; BaseFragment injects it on attach and leaves
 * its selection and refresh hooks empty.
 */
package com.qualavan.latest.chatnote

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualavan.android.R
import com.qualavan.latest.base.BaseFragment

/**
 * Second page of the chat note guide, about QQ Mail; its layout holds the whole page.
 */
class Guide2QQMailFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guide_2_qqmail, container, false)
    }
}
