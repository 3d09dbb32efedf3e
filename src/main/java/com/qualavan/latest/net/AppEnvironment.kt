package com.qualavan.latest.net

/**
 * 运行期状态与环境标志
 *
 * 集中放置冷启动标记、无 Wi-Fi 提示状态、支付宝 SDK 开关、客服邮箱等全局环境变量。
 */
object AppEnvironment {

    /** 是否为应用冷启动。 */
    var isColdStart = false

    /** 当前是否已显示过「非 Wi-Fi 网络」提示。 */
    var hasShownNoWifiHint = false

    /** 客服/反馈邮箱地址。 */
    var chatEmail = "contact@mail.example"

    /** 支付宝 SDK 能力开关。 */
    var alipaySDKEnabled = true

    /** 上帝模式开关。 */
    var godMode = false
}
