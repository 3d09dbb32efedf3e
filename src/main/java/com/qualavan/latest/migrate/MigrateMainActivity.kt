/*
 * Shows a two-button screen that opens either the export (sending) or the import (receiving)
 * activity; start opens this screen from any Context.
 */
package com.qualavan.latest.migrate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.qualavan.android.R

/** 主入口：选择发送方还是接收方。 */
class MigrateMainActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MigrateMainActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_migrate_main)
        // Neither click calls finish(), so Back from either activity returns to this choice.
        findViewById<Button>(R.id.btn_as_source).setOnClickListener {
            startActivity(Intent(this, MigrateExportActivity::class.java))
        }
        findViewById<Button>(R.id.btn_as_target).setOnClickListener {
            startActivity(Intent(this, MigrateImportActivity::class.java))
        }
    }
}
