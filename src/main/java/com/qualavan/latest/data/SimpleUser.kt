/*
 * Carries a user between screens by writing its fields to a Parcel in a fixed order and reading
 * them back in that same order through CREATOR.
 */
package com.qualavan.latest.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Minimal user passed between screens (gift, vip center); decoration is the avatar crown.
 */
data class SimpleUser(
    val id: Long,
    val nickname: String?,
    val avatar: String?,
    val decoration: String? = null,
    val isVip: Boolean = false
) : Parcelable {

    /**
     * Alias for nickname; it is null whenever nickname is.
     */
    val name: String?
        get() = nickname

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match createFromParcel's read order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(nickname)
        out.writeString(avatar)
        out.writeString(decoration)
        // The Boolean is written as 1 or 0; reading turns 1 into true and any other value into
        // false.
        out.writeInt(if (isVip) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SimpleUser> {
        override fun createFromParcel(parcel: Parcel) = SimpleUser(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() == 1
        )

        override fun newArray(size: Int) = arrayOfNulls<SimpleUser>(size)
    }
}
