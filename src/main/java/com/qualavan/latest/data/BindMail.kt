/*
 * Pairs an email address with a code, both kept as strings.
 */
package com.qualavan.latest.data

data class BindMail(
    val code: String,
    val email: String
)
