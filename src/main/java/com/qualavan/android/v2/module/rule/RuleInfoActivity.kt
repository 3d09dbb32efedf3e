/*
 * Picks the rules page URL and opens it in WebViewActivity, not in this activity. The activity
 * itself only sets its layout and title.
 */
package com.qualavan.android.v2.module.rule

import android.content.Context
import android.os.Bundle
import com.qualavan.android.R
import com.qualavan.android.activity.BaseActivity
import com.qualavan.android.activity.WebViewActivity

class RuleInfoActivity : BaseActivity() {

    companion object {
        /**
         * isNew picks between the two pages, which differ only in page_id.
         */
        fun getRuleUrl(isNew: Boolean): String {
            return if (isNew) {
                "https://blog.example/?page_id=731"
            } else {
                "https://blog.example/?page_id=21"
            }
        }

        fun start(context: Context?, isNew: Boolean = false) {
            // A null context opens nothing, and the web page gets an empty title string.
            context?.let {
                WebViewActivity.open(it, getRuleUrl(isNew), "")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rule_info)
    }

    override fun getBaseTitle(): String {
        return getString(R.string.tv_rule_title)
    }

}
