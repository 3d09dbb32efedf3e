/*
 * Shows the WeChat mail guide by inflating its layout and nothing more; as a BaseFragment it is
 * injected on attach, and its tab hooks stay the base's empty ones.
 */
package com.qualavan.latest.chatnote

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualavan.android.R
import com.qualavan.latest.base.BaseFragment

/**
 * First page of the chat note guide, about WeChat mail; its layout holds the whole page.
 */
class Guide1WechatmaillFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guide_1_wechatmail, container, false)
    }
}
