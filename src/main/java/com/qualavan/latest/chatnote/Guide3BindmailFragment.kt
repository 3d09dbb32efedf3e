/*
 * Drives a mail-binding step. The user types a name into the mail field, and getMailAddress adds a
 * fixed domain suffix to it. The user also types a verification code into the code field. Text
 * watchers recolour each field and enable the bind button only while both fields hold non-blank
 * text. The get-code button asks the view model to check the address. If the check passes, a
 * 120-second lockout starts; if it fails, a dialog offers to send the code anyway. A successful
 * bind passes the full address to the parent container fragment so it can move on.
 */
package com.qualavan.latest.chatnote

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.R
import com.qualavan.latest.base.BaseFragment
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.chat.SimpleActionDialog
import com.qualavan.latest.source.SameViewModel

class Guide3BindmailFragment : BaseFragment()  {
    /**
     * The viewModels() delegate scopes this to the fragment, so checkMail, sendMailCode and
     * bindMail all go through one instance for the fragment's lifetime.
     */
    private val viewModel: SameViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.chatnote_guide3_bindmail,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The mail field gets two watchers: this one sets the text colour, and the next one sets
        // the bind button state.
        requireView().findViewById<TextView>(R.id.mail).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Blank or whitespace-only text gets the 90 colour resource; any other text gets
                // the 100 one.
                if (s.isNullOrBlank()){
                    requireView().findViewById<EditText>(R.id.mail).setTextColor(getResources().getColor(R.color.FFFFFFFF_90, null))
                }else{
                    requireView().findViewById<EditText>(R.id.mail).setTextColor(getResources().getColor(R.color.FFFFFFFF_100, null))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        requireView().findViewById<TextView>(R.id.mail).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The button is enabled only when this field and the code field are both
                // non-blank; for example, mail "abc" with an empty code leaves it disabled. The
                // code field's watcher runs the same test from its side, so an edit to either
                // field keeps the state current.
                requireView().findViewById<TextView>(R.id.bindMail).isEnabled = !s.isNullOrBlank() && !requireView().findViewById<EditText>(R.id.code).text.isNullOrBlank()
            }

        })
        requireView().findViewById<TextView>(R.id.code).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrBlank()){
                    requireView().findViewById<EditText>(R.id.code).setTextColor(getResources().getColor(R.color.FFFFFFFF_90, null))
                }else{
                    requireView().findViewById<EditText>(R.id.code).setTextColor(getResources().getColor(R.color.FFFFFFFF_100, null))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        requireView().findViewById<TextView>(R.id.code).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Same test as the mail-side watcher, with the roles of the two fields swapped.
                requireView().findViewById<TextView>(R.id.bindMail).isEnabled = !s.isNullOrBlank() && !requireView().findViewById<EditText>(R.id.mail).text.isNullOrBlank()
            }

        })

        requireView().findViewById<TextView>(R.id.getCode).setOnClickListener {


            val mail = requireView().findViewById<EditText>(R.id.mail).text
            // Only a blank name is rejected here; the text gets no format check before the suffix
            // is added.
            if (mail.isNullOrBlank()){
                ToastUtils.showLong(getString(R.string.chatnoteGuideMailError))
                return@setOnClickListener
            }

            // On success this branch shows a toast and starts the countdown. The failure branch is
            // the only place in this fragment that calls sendMailCode.
            viewModel.checkMail(getMailAddress(), object : ResultListener {
                override fun onSuccess() {
                    ToastUtils.showShort(R.string.chatnoteGuideMailOk)
                    startCountDown(requireView().findViewById(R.id.getCode))
                }

                override fun onFail(message: String) {
                    // An empty failure message falls back to the already-bound text. The dialog's
                    // action requests a code for the same address. If that request fails, only a
                    // toast is shown and the countdown does not start.
                    SimpleActionDialog.newInstance(if (message.isEmpty()) requireContext().getString(R.string.bind_mail_already_bound) else message).setAction(R.string.chatnoteGuideMailCommit){
                        viewModel.sendMailCode(getMailAddress(), object : ResultListener{
                            override fun onSuccess() {
                                ToastUtils.showShort(R.string.chatnoteGuideMailOk)
                                startCountDown(requireView().findViewById(R.id.getCode))

                            }

                            override fun onFail(message: String) {
                                ToastUtils.showShort(R.string.chatnoteGuideMailOut)
                            }

                        })
                    }.show(childFragmentManager,null)

                }

            })


        }

        requireView().findViewById<TextView>(R.id.bindMail).setOnClickListener {
            // The code is sent exactly as typed, untrimmed, together with the suffixed address.
            viewModel.bindMail(requireView().findViewById<EditText>(R.id.code).text.toString(), getMailAddress(), object : ResultListener{
                override fun onSuccess() {
                    // The flow advances only when the parent is a Guide3ContainerFragment. With
                    // any other parent, or none, a successful bind has no visible effect here.
                    parentFragment.let {
                        if (it is Guide3ContainerFragment)
                            it.next(getMailAddress())
                    }
                }

                override fun onFail(message: String) {
                    ToastUtils.showShort(R.string.chatnoteGuideMailBindFail)
                }

            })
        }
    }

    private fun getMailAddress():String{
        // Always adds the suffix to the field text, so "abc" becomes "abc" followed by the fixed
        // domain.
        return requireView().findViewById<EditText>(R.id.mail).text.toString()+"@qq.com"
    }

    private fun startCountDown(textView: TextView){

        // Runs for 120,000 ms with a tick every 1,000 ms. The local class captures the TextView it
        // was given.
        class MyCountDownTimer : CountDownTimer(1000L*120, 1000){

            override fun onTick(millisUntilFinished: Long) {
                // Every tick disables the button again and shows whole seconds left, rounded down:
                // 119,400 ms remaining shows "119s".
                textView.setTextColor(Color.parseColor("#ff9b9b9b"))
                textView.text = "${millisUntilFinished.div(1000)}s"
                textView.isEnabled = false
            }

            override fun onFinish() {
                // When the two minutes are up, the button is re-enabled and its label and colour
                // are restored.
                textView.isEnabled = true
                textView.setText(R.string.chatnoteGuideMailGetCode)
                textView.setTextColor(Color.parseColor("#ff0092ff"))
            }
        }

        MyCountDownTimer().start()
    }

}
