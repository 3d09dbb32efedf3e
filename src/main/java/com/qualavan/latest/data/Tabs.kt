package com.qualavan.latest.data

/**
 * Tabs of a channel's config. No field of it is read here.
 */
class Tabs
