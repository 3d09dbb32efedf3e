/*
 * Shows the user's stored credit total and credit rules fetched as HTML from a fixed page. Link
 * taps in the rules go to SameUrlHandler. A toolbar action opens CreditDetailActivity, and start()
 * launches this screen from any Context.
 */
package com.qualavan.latest.chat

import android.content.Context
import android.content.Intent
import android.text.util.Linkify
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.text.HtmlCompat
import com.qualavan.android.utils.LocalUserInfoUtils
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.source.SameViewModel
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import com.qualavan.android.app.SameUrlHandler

class MyCreditActivity : BaseActivity() {
    private val viewModel: SameViewModel by viewModels()
    override val layoutResId: Int get() {
        return R.layout.activity_my_credit
    }

    override val titleResId: Int get() {
        return R.string.my_credit
    }

    override fun initViews() {
        // Read once from LocalUserInfoUtils during setup, not by observing.
        findViewById<TextView>(R.id.credit).text =
            LocalUserInfoUtils.getInstance().credit.toString()
        val actionView = getActionView()
        actionView.setText(R.string.detail)
        // The action view reuses the "detail" label and opens the credit history screen.
        actionView.setOnClickListener { startActivity(Intent(applicationContext, CreditDetailActivity::class.java)) }
        // Each emitted string is rendered in legacy mode, which separates block elements with
        // blank lines, and replaces the rules text.
        viewModel.fetchStringFrom("https://blog.example/credits.html").observe(this) {
            findViewById<TextView>(R.id.creditRules).text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        Linkify.addLinks(findViewById<TextView>(R.id.creditRules), Linkify.ALL)
        // The listener returns true to tell BetterLinkMovementMethod the click was handled, so it
        // does not open the URL itself.
        findViewById<TextView>(R.id.creditRules)
            .movementMethod = BetterLinkMovementMethod.newInstance().setOnLinkClickListener { _, url ->
            SameUrlHandler.handleUrl(this@MyCreditActivity, url)
            true
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context.applicationContext, MyCreditActivity::class.java))
        }
    }
}
