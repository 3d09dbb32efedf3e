/*
 * Wraps a raw Gson array of results, left untyped.
 */
package com.qualavan.latest.base

import com.google.gson.JsonArray

class JsonData constructor(val results: JsonArray)
