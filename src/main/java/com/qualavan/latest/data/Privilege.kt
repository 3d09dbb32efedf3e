/*
 * Pairs a member privilege id with an integer enabled flag.
 */
package com.qualavan.latest.data

data class Privilege(
    val memberPrivilegeId: Int,
    val enabled: Int
)
