/*
 * Names the badge kinds, each paired with a lowercase string value.
 */
package com.qualavan.im

enum class BADGE_TYPE(var value: String) {
    COMMENT("comment"),
    INFORM("inform"),
    MATCH("match"),
    LIKE("like"),
    BADGE("badge");
}
