/*
 * Shows the theme chooser layout under a title taken from string resources, with the rbAuto radio
 * button checked each time the activity is created; the static start launches it from any Context.
 */
package com.qualavan.latest.other

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton

import com.qualavan.android.R
import com.qualavan.android.activity.BaseActivity

class ThemeSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_choose)
        // This runs after setContentView so that the button already exists, and ?. leaves a layout
        // without rbAuto untouched.
        findViewById<RadioButton>(R.id.rbAuto)?.isChecked = true
    }

    override fun getBaseTitle(): String {
        return getString(R.string.theme_setting_title)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ThemeSettingActivity::class.java))
        }
    }


}
