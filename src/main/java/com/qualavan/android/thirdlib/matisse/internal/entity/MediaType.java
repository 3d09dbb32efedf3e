/*
 * Plain enum with four constants and no fields or behaviour of its own.
 */
package com.qualavan.android.thirdlib.matisse.internal.entity;

/**
 * What a media pick asks for or returned: one image, several images, one video, or any of them.
 */
public enum MediaType {
    IMAGE,
    IMAGE_MULTI,
    VIDEO,
    All
}
