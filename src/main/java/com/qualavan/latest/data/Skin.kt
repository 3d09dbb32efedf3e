package com.qualavan.latest.data

/**
 * Skin of a channel's config; null when the channel has none. No field of it is read here.
 */
class Skin
