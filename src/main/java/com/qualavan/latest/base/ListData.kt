/*
 * Holds a list of typed results together with a next string.
 */
package com.qualavan.latest.base

class ListData<Result : Any> constructor(val next: String, val results: List<Result>)
