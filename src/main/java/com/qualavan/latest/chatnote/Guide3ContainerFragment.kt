/*
 * Hosts one child in R.id.container: the bind-mail form, or the bind-mail-ok screen for an
 * address. First creation shows the form when the stored user email is blank and the ok screen
 * otherwise, while init and next swap in the form or the ok screen for a new address.
 */
package com.qualavan.latest.chatnote

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualavan.android.R
import com.qualavan.latest.base.BaseFragment
import com.qualavan.android.utils.LocalUserInfoUtils

class Guide3ContainerFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped on recreation, where the restored child already fills the container.
        if (savedInstanceState == null)
            childFragmentManager.beginTransaction().add(R.id.container, if (LocalUserInfoUtils.getInstance().userEmail.isBlank())
                Guide3BindmailFragment()
            else Guide3BindmailOkFragment.newInstance(LocalUserInfoUtils.getInstance().userEmail)).commit()
    }

    fun init() {
        childFragmentManager.beginTransaction().replace(R.id.container, Guide3BindmailFragment()).commit()
    }

    fun next(mail: String) {
        childFragmentManager.beginTransaction().replace(R.id.container, Guide3BindmailOkFragment.newInstance(mail)).commit()
    }
}
