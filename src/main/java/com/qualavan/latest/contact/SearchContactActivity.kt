/*
 * Lets the user enter a code and look up a user by it. Tapping search passes the field's text to
 * SameViewModel.fetchUser. The activity observes viewModel.user and opens UserInfoActivity with
 * the user's id and username, or hides the keyboard and shows a dialog when the value is null. The
 * field turns bold once it holds any text and goes back to normal when cleared.
 */
package com.qualavan.latest.contact

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.KeyboardUtils
import com.qualavan.android.R
import com.qualavan.android.activity.UserInfoActivity
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.source.SameViewModel

class SearchContactActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchContactActivity::class.java))
        }
    }

    /**
     * The viewModels delegate creates the model lazily and keeps it across configuration changes
     * of this activity.
     */
    private val viewModel by viewModels<SameViewModel>()

    /**
     * The layout and title are given by their R constants, whose ids public.xml pins.
     */
    override val layoutResId: Int get() = R.layout.activity_search_contact

    override val titleResId: Int get() = R.string.search_contact_title

    override fun initViews() {
        val sameCode = findViewById<EditText>(R.id.sameCode)
        // The keyboard opens at once so the code can be typed right away.
        KeyboardUtils.showSoftInput(sameCode)

        sameCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Empty text, such as after deleting the last character, restores normal weight,
                // and any content makes the field bold.
                if (sequence.isNullOrEmpty()) {
                    findViewById<EditText>(R.id.sameCode)?.setTypeface(null, Typeface.NORMAL)
                } else {
                    findViewById<EditText>(R.id.sameCode)?.setTypeface(null, Typeface.BOLD)
                }
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })

        findViewById<TextView>(R.id.search).setOnClickListener {
            // An empty field still passes this check, so an empty string reaches fetchUser.
            if (sameCode.text != null) {
                val sameId = sameCode.text.toString()
                // The trailing lambda given to fetchUser shows the same no-user dialog as a null
                // result.
                viewModel.fetchUser(sameId) {
                    showNoUser()
                }
            }
        }
        // With this activity as owner, results are delivered only while it is at least started.
        viewModel.user.observe(this) {
            if (it == null) {
                showNoUser()
            } else {
                UserInfoActivity.launch(this, it.id, it.username)
            }
        }
    }

    private fun showNoUser() {
        // The keyboard is hidden before the dialog appears.
        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.sameCode))
        SameCodeDialogFragment.show(1)
    }
}
