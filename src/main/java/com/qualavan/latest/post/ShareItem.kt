/*
 * Defines the fixed share targets, each pairing a drawable and a label with a type string.
 * ShareItemAdapter checks that string against "unknow", and SharePostDialogFragment passes it to
 * ShareHelper2.shareSense; buildShareItems returns a new six-item list on each call.
 */
package com.qualavan.latest.post

import com.qualavan.android.R

class ShareItem(val icon: Int, val name: String, val type: String) {

    companion object {

        fun buildShareItems(): List<ShareItem> {

            return listOf(
                    ShareItem(R.drawable.ic_sens_share_top, "顶帖", "unknow"),
                    ShareItem(R.drawable.ic_sens_share_wechat, "微信", "wxsession"),
                    ShareItem(R.drawable.ic_sens_share_firends, "朋友圈", "wxtimeline"),
                    ShareItem(R.drawable.ic_sens_share_qq, "QQ", "qq"),
                    ShareItem(R.drawable.ic_sens_share_qzone, "QQ空间", "qzone"),
                    ShareItem(R.drawable.ic_share_email, "联系人", "catalog")
            )
        }

    }

}
