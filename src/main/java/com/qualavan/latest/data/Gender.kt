/*
 * Wraps one Int gender value; no meaning is given to its numbers.
 */
package com.qualavan.latest.data

data class Gender(
    val gender: Int
)
