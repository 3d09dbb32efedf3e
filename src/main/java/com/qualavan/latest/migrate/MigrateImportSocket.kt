package com.qualavan.latest.migrate

import java.net.Socket

/** 按二维码里给出的局域网地址和端口连接发送端。 */
internal fun connectMigrateSocket(payload: MigrateQrPayload): Socket =
    MigrateClient.connect(payload.lanIp, payload.port, 10000)
