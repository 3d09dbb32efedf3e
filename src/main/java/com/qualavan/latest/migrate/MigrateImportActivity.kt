/*
 * Drives the new-device side of a migration: a QR scan from CaptureActivity is decoded and
 * validated, then a coroutine derives a session key, opens a socket, sends a Hello, and streams
 * chat data into MigrateImporter. Three stage views (intro, progress, done) are toggled by
 * showStage so exactly one is visible. The coroutine job and MigrateService are shared with
 * onDestroy, which cancels the job and stops the service if the activity goes away mid-transfer.
 * Progress callbacks arrive off the main thread and are posted back with runOnUiThread.
 */
package com.qualavan.latest.migrate

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.share.AccountManager
import app.share.Logger
import com.qualavan.android.qrcode.CaptureActivity
import com.qualavan.android.R
import java.io.DataOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 新设备侧的"导入" UI。3 个 stage：
 *  - INTRO：扫码按钮
 *  - PROGRESS：扫到二维码后连接 + 进度条
 *  - DONE：成功 / 版本不一致 / 失败
 */
class MigrateImportActivity : AppCompatActivity() {

    private val tag = "MigrateImportActivity"

    private lateinit var stageIntro: View
    private lateinit var stageProgress: View
    private lateinit var stageDone: View

    private lateinit var btnScan: Button
    private lateinit var tvStatus: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvProgress: TextView
    private lateinit var tvDoneTitle: TextView
    private lateinit var tvDoneSummary: TextView
    private lateinit var btnRestart: Button

    /**
     * Holds the running session so onDestroy can cancel it; null until a valid QR code starts a
     * session.
     */
    private var sessionJob: Job? = null

    enum class Stage { INTRO, PROGRESS, DONE }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_migrate_import)

        stageIntro = findViewById(R.id.stage_intro)
        stageProgress = findViewById(R.id.stage_progress)
        stageDone = findViewById(R.id.stage_done)
        btnScan = findViewById(R.id.btn_scan)
        tvStatus = findViewById(R.id.tv_status)
        progressBar = findViewById(R.id.progress)
        tvProgress = findViewById(R.id.tv_progress)
        tvDoneTitle = findViewById(R.id.tv_done_title)
        tvDoneSummary = findViewById(R.id.tv_done_summary)
        btnRestart = findViewById(R.id.btn_restart)

        showStage(Stage.INTRO)

        btnScan.setOnClickListener {
            val intent = Intent(this, CaptureActivity::class.java)
            startActivityForResult(intent, REQ_SCAN)
        }

        // This button is only visible on the DONE stage, so ending the process is the only way out
        // after a finished or failed import.
        btnRestart.setOnClickListener {
            // 直接结束当前进程
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    override fun onDestroy() {
        // Cancelling here makes the session coroutine end with a CancellationException, which its
        // catch block also handles before the service is stopped again below.
        sessionJob?.cancel()
        MigrateService.stop(this)
        super.onDestroy()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_SCAN && resultCode == RESULT_OK && data != null) {
            // Accepts either extra key; if neither is present the result is ignored and the screen
            // stays on INTRO.
            val qrText = data.getStringExtra("SCAN_RESULT") ?: data.getStringExtra("result") ?: return
            handleScannedQr(qrText)
        }
    }

    private fun handleScannedQr(text: String) {
        val payload = MigrateQrCode.decode(text)
        // Decode and validation errors both switch to PROGRESS only to show the message in
        // tvStatus; no session is started.
        if (payload == null) {
            tvStatus.text = "二维码格式错误"
            showStage(Stage.PROGRESS)
            return
        }
        // The version code is passed as a fixed literal, not read from the package.
        val validation = MigrateQrCode.validate(
            payload,
            currentUserId = AccountManager.getCurrentUserId(),
            currentVersionCode = 6411,
        )
        if (validation !is MigrateQrValidation.Ok) {
            tvStatus.text = "二维码无效: ${validation::class.java.simpleName}"
            showStage(Stage.PROGRESS)
            return
        }
        startSession(payload)
    }

    private fun startSession(payload: MigrateQrPayload) {
        sessionJob = lifecycleScope.launch {
            try {
                showStage(Stage.PROGRESS)
                tvStatus.text = "正在连接 ${payload.deviceName}..."

                // The session key is derived before the socket opens, from a fresh local key pair
                // plus the peer public key and nonce carried in the QR payload.
                val myKeyPair = MigrateCrypto.generateKeyPair()
                val nonce = MigrateQrCode.decodeNonce(payload)
                val peerPub = MigrateCrypto.decodePublicKey(MigrateQrCode.decodePubKey(payload))
                val sessionKey = MigrateCrypto.deriveSessionKey(myKeyPair.private, peerPub, nonce)

                val sock = withContext(Dispatchers.IO) { connectMigrateSocket(payload) }
                tvStatus.text = "已连接，握手中..."
                // Hello is written as a 4-byte big-endian length followed by the encoded bytes on
                // the raw socket stream, before the socket is wrapped by MigrateChannel with the
                // session key. It carries this device's public key and current user id.
                withContext(Dispatchers.IO) {
                    val msg = MigrateMessage.Hello(
                        pubKeyBytes = MigrateCrypto.encodePublicKey(myKeyPair.public),
                        userId = AccountManager.getCurrentUserId(),
                    ).encode()
                    val out = DataOutputStream(sock.getOutputStream())
                    out.writeInt(msg.size); out.write(msg); out.flush()
                }
                val channel = MigrateChannel.wrap(sock, sessionKey)

                // The service runs only while data is being received; it is stopped after the
                // channel closes and again in the catch path.
                MigrateService.start(this@MigrateImportActivity)
                tvStatus.text = "正在接收聊天记录..."
                val importer = MigrateImporter(applicationContext)
                val result = withContext(Dispatchers.IO) {
                    importer.receive(channel) { received, total ->
                        runOnUiThread {
                            // A total of 0 yields 0% rather than dividing by zero; for example
                            // 512000 of 1024000 bytes gives 50 and shows "50%  (500KB / 1000KB)".
                            val pct = if (total > 0) (received * 100 / total).toInt() else 0
                            progressBar.progress = pct
                            tvProgress.text = "$pct%  (${received / 1024}KB / ${total / 1024}KB)"
                        }
                    }
                }
                channel.close()
                MigrateService.stop(this@MigrateImportActivity)

                // Each importer result sets the DONE texts; on mismatch or failure the restart
                // button is relabelled, but it still ends the process.
                when (result) {
                    is MigrateImporter.Result.Ok -> {
                        tvDoneTitle.text = "✅ 导入成功"
                        tvDoneSummary.text = "已恢复 ${result.swappedFiles.size} 个数据文件 (${result.totalBytes / 1024}KB)"
                        showStage(Stage.DONE)
                    }
                    is MigrateImporter.Result.VersionMismatch -> {
                        tvDoneTitle.text = "❌ 版本不一致"
                        tvDoneSummary.text = "旧设备版本 ${result.sourceCode}，本机 ${result.myCode}\n" +
                            "请将旧设备升级到与本机相同版本后重试"
                        showStage(Stage.DONE); btnRestart.text = "知道了"
                    }
                    is MigrateImporter.Result.Failed -> {
                        tvDoneTitle.text = "❌ 失败"
                        tvDoneSummary.text = result.reason
                        showStage(Stage.DONE); btnRestart.text = "知道了"
                    }
                }
            } catch (e: Throwable) {
                Logger.logError(tag, "session failed: ${e.message}")
                tvStatus.text = "失败: ${e.message}"
                MigrateService.stop(this@MigrateImportActivity)
            }
        }
    }

    private fun showStage(stage: Stage) {
        stageIntro.visibility = if (stage == Stage.INTRO) View.VISIBLE else View.GONE
        stageProgress.visibility = if (stage == Stage.PROGRESS) View.VISIBLE else View.GONE
        stageDone.visibility = if (stage == Stage.DONE) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Request code used to match the scan result in onActivityResult.
         */
        private const val REQ_SCAN = 37121
    }
}
