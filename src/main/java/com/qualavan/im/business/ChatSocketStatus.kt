/*
 * Names the states of the chat connection; the enum itself holds no transition rules.
 */
package com.qualavan.im.business

/**
 * Connection state of the chat client. WAIT_FOR_DISCONNECT marks a logout asked for while a login
 * is still running.
 */
enum class ChatSocketStatus {
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    WAIT_FOR_DISCONNECT
}
