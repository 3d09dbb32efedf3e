/*
 * Wraps exactly one User as an immutable data holder.
 */
package com.qualavan.latest.data

data class UserResponse(val user: User)
