/*
 * Shows the address that was bound and offers a next step that depends on whether the address ends
 * with the fixed domain suffix. A suffixed address reveals a hint link; its dialog can restart
 * binding through the parent container. For a suffixed address, the action button moves the
 * activity's pager to item 3. For any other address, the action button restarts binding.
 */
package com.qualavan.latest.chatnote

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qualavan.android.R
import com.qualavan.latest.base.BaseFragment
import com.qualavan.latest.chat.SimpleActionDialog

class Guide3BindmailOkFragment : BaseFragment()  {
    companion object{
        /**
         * The only shown way to supply the "boundMail" argument that onViewCreated requires.
         */
        fun newInstance(mail: String) : Guide3BindmailOkFragment{
            val bundle = Bundle()
            bundle.putString("boundMail", mail)
            return Guide3BindmailOkFragment().apply {
                arguments = bundle
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.chatnote_guide3_bindmail_ok,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null assertion throws if the fragment was built without this argument, so
        // instances must come from newInstance.
        val boundMail = arguments?.getString("boundMail")!!
        requireView().findViewById<TextView>(R.id.boundMail).text = boundMail
        if (boundMail.endsWith("@qq.com")){

            requireView().findViewById<TextView>(R.id.incorrectMail).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.incorrectMail).setOnClickListener {
                SimpleActionDialog.newInstance(getString(R.string.bind_mail_incorrect_hint)).setAction(R.string.chatnoteGuideMailRebind){
                    parentFragment.let { if (it is Guide3ContainerFragment) it.init() }
                }.show(childFragmentManager,null)
            }
            // The action button's default label is kept on the other branch; only the suffixed
            // case relabels it.
            requireView().findViewById<TextView>(R.id.action).setText(R.string.chatnoteGuideMailNext)
            requireView().findViewById<TextView>(R.id.action).setOnClickListener {
                (activity as? ChatnoteGuideActivity)?.getViewPager()?.setCurrentItem(3)
            }
        }else {

            requireView().findViewById<TextView>(R.id.action).setOnClickListener {
                // Restarting happens only under a Guide3ContainerFragment parent; with any other
                // parent the click does nothing.
                parentFragment.let { if (it is Guide3ContainerFragment) it.init() }

            }
        }
    }
}
