/*
 * Holds one handled id, 0 until set; as the key it allows one row per id.
 */
package com.qualavan.database.entity

/**
 * Row of the "message" table: the unique id of a message already handled, so it is not handled
 * twice.
 */
class MessageEntity {
    var uniqueId: Int = 0
}
