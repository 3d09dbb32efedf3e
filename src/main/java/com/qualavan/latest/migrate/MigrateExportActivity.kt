/*
 * Drives the export side of a device-to-device migration through four screens: an intro, a QR
 * code, a progress view and a done view. The QR code advertises this device's LAN address,
 * listening port, public key and nonce. startSession runs the whole handshake in one coroutine
 * tied to the activity lifecycle, switching to the IO dispatcher for blocking socket work and back
 * to the main thread to update views. The server and sessionJob fields are shared with
 * cancelSession, which the cancel button and onDestroy use to stop the job, close the listener and
 * stop MigrateService. The session's finally block closes and clears the server however the
 * session ends.
 */
package com.qualavan.latest.migrate

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.share.AccountManager
import app.share.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.qualavan.android.R

class MigrateExportActivity : AppCompatActivity() {

    /**
     * Exactly one of the four stage views is visible at a time, and showStage chooses which.
     */
    enum class Stage { INTRO, QR, PROGRESS, DONE }

    private val tag = "MigrateExportActivity"

    private lateinit var stageIntro: View
    private lateinit var stageQr: View
    private lateinit var stageProgress: View
    private lateinit var stageDone: View

    private lateinit var btnNext: Button
    private lateinit var ivQr: ImageView
    private lateinit var tvCountdown: TextView
    private lateinit var tvQrStatus: TextView
    private lateinit var btnQrCancel: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var tvProgress: TextView
    private lateinit var tvDoneSummary: TextView
    private lateinit var btnFinish: Button

    /**
     * Set only while a session is listening; both startSession's finally block and cancelSession
     * close it and reset it to null.
     */
    internal var server: MigrateServer? = null
    private var sessionJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_migrate_export)

        stageIntro = findViewById(R.id.stage_intro)
        stageQr = findViewById(R.id.stage_qr)
        stageProgress = findViewById(R.id.stage_progress)
        stageDone = findViewById(R.id.stage_done)

        btnNext = findViewById(R.id.btn_next)
        ivQr = findViewById(R.id.iv_qr)
        tvCountdown = findViewById(R.id.tv_countdown)
        tvQrStatus = findViewById(R.id.tv_qr_status)
        btnQrCancel = findViewById(R.id.btn_qr_cancel)
        progressBar = findViewById(R.id.progress)
        tvProgress = findViewById(R.id.tv_progress)
        tvDoneSummary = findViewById(R.id.tv_done_summary)
        btnFinish = findViewById(R.id.btn_finish)

        showStage(Stage.INTRO)

        btnNext.setOnClickListener { startSession() }
        btnQrCancel.setOnClickListener {
            cancelSession()
            finish()
        }
        btnFinish.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        cancelSession()
        super.onDestroy()
    }

    /**
     * Every stage view's visibility is set on each call, so the previous stage never stays
     * visible; hidden stages use GONE so they take no layout space.
     */
    private fun showStage(stage: Stage) {
        stageIntro.visibility = if (stage == Stage.INTRO) View.VISIBLE else View.GONE
        stageQr.visibility = if (stage == Stage.QR) View.VISIBLE else View.GONE
        stageProgress.visibility = if (stage == Stage.PROGRESS) View.VISIBLE else View.GONE
        stageDone.visibility = if (stage == Stage.DONE) View.VISIBLE else View.GONE
    }

    /**
     * The coroutine runs on lifecycleScope's main dispatcher, so the view updates between
     * withContext blocks happen on the UI thread. The job is stored so cancelSession can cancel
     * it. Each early return leaves the user on the QR stage with a status message.
     */
    private fun startSession() {
        sessionJob = lifecycleScope.launch {
            try {
                // Without a LAN IPv4 address the QR code cannot tell the peer where to connect, so
                // the session stops before generating keys or opening a socket.
                val localIp = MigrateNetwork.localIpv4()
                if (localIp == null) {
                    tvQrStatus.text = "未连接 WiFi 或没有局域网 IP，请检查网络后重试"
                    showStage(Stage.QR)
                    return@launch
                }

                // The private key stays inside this coroutine for deriving the session key; only
                // the encoded public key and the nonce go into the QR payload.
                val keyPair = MigrateCrypto.generateKeyPair()
                val nonceC = MigrateCrypto.generateNonce()

                // The server is created before the payload is built because the payload needs its
                // listening port.
                server = MigrateServer()
                val port = server!!.port
                Logger.logDebug(tag, "listen on $localIp:$port")
                val payload = MigrateQrCode.buildPayload(
                    deviceName = Build.MODEL ?: "unknown",
                    userId = AccountManager.getCurrentUserId(),
                    lanIp = localIp,
                    port = port,
                    pubKeyBytes = MigrateCrypto.encodePublicKey(keyPair.public),
                    nonceBytes = nonceC,
                    versionName = "6.4",
                    versionCode = 6411
                )
                val bitmap = MigrateQrCode.encodeToBitmap(payload, 600)
                if (bitmap == null) {
                    tvQrStatus.text = "二维码生成失败"
                    showStage(Stage.QR)
                    return@launch
                }
                ivQr.setImageBitmap(bitmap)
                showStage(Stage.QR)
                launchCountdown(payload.expiresAt)

                // accept waits up to 5 * 60 * 1000 = 300000 ms, which is five minutes. A null
                // result ends the session, and the finally block then closes the server.
                val socket = withContext(Dispatchers.IO) { server!!.accept(5 * 60 * 1000) }
                if (socket == null) {
                    tvQrStatus.text = "等待新设备连接超时，请重试"
                    return@launch
                }

                tvQrStatus.text = "已连接，正在握手..."
                val hello = withContext(Dispatchers.IO, MigrateExportActivityStartSessionHelloClosure1x1(socket))
                // A peer whose userId differs from the signed-in account is rejected by closing
                // the socket, before any key derivation takes place.
                if (hello.userId != AccountManager.getCurrentUserId()) {
                    socket.close()
                    tvQrStatus.text = "对端账号不一致，已拒绝连接"
                    return@launch
                }
                val peerPub = MigrateCrypto.decodePublicKey(hello.pubKeyBytes)
                // Combining this device's private key, the peer's public key and nonceC ties the
                // session key to the nonce shown in this QR code.
                val sessionKey = MigrateCrypto.deriveSessionKey(keyPair.private, peerPub, nonceC)
                val channel = MigrateChannel.wrap(socket, sessionKey)

                // MigrateService starts only once the channel exists. It is stopped on the success
                // path, in the catch block and in cancelSession.
                MigrateService.start(this@MigrateExportActivity)
                showStage(Stage.PROGRESS)

                val packer = MigratePacker(applicationContext)
                withContext(Dispatchers.IO) {
                    // Progress callbacks arrive on the IO thread, so views are updated through
                    // runOnUiThread. For example, 512000 of 2048000 bytes gives 25 percent and the
                    // text "25%  (500KB / 2000KB)". A totalBytes of zero shows 0 and avoids
                    // dividing by zero.
                    packer.packAndSend(channel) { bytesWritten: Long, totalBytes: Long ->
                        runOnUiThread {
                            val percent = if (totalBytes > 0) (100 * bytesWritten / totalBytes).toInt() else 0
                            progressBar.progress = percent
                            tvProgress.text = "$percent%  (${bytesWritten / 1024}KB / ${totalBytes / 1024}KB)"
                        }
                    }
                }
                channel.close()
                MigrateService.stop(this@MigrateExportActivity)
                tvDoneSummary.text = "聊天记录已发送到新设备"
                showStage(Stage.DONE)
            } catch (t: Throwable) {
                Logger.logError(tag, "session failed: ${t.message}")
                tvQrStatus.text = "失败: ${t.message}"
                showStage(Stage.QR)
                MigrateService.stop(this@MigrateExportActivity)
            } finally {
                server?.close()
                server = null
            }
        }
    }

    /**
     * Updates once per second on the main thread until expiresAt passes or lifecycleScope is
     * cancelled. remaining is truncated to whole seconds, so 90500 ms shows 90s, and anything
     * under 1000 ms gives 0 and the expiry text.
     */
    private fun launchCountdown(expiresAt: Long) {
        lifecycleScope.launch {
            while (isActive) {
                val remaining = (expiresAt - System.currentTimeMillis()) / 1000
                if (remaining <= 0) {
                    tvCountdown.text = "二维码已过期"
                    return@launch
                }
                tvCountdown.text = "二维码 ${remaining}s 后过期"
                delay(1000)
            }
        }
    }

    /**
     * With no session started, the null-safe calls do nothing, and only MigrateService.stop has an
     * effect. Any error from closing the server is swallowed so the remaining cleanup still runs.
     */
    private fun cancelSession() {
        sessionJob?.cancel()
        try { server?.close() } catch (_: Throwable) {}
        server = null
        MigrateService.stop(this)
    }
}
