/*
 * Holds a product's id, price, description and friend id, and writes them to and reads them from
 * an Android Parcel.
 */
package com.qualavan.latest.data

import android.os.Parcel
import android.os.Parcelable

data class Payment(
    val productId: String,
    val price: Int,
    val desc: String,
    val friendId: Int = 0
): Parcelable {
    val isMember: Boolean

    /**
     * isMember is not parcelled but recomputed on every construction, so a productId like
     * "member_vip" gives true.
     */
    init {
        isMember = productId.startsWith("member")
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(productId)
        out.writeInt(price)
        out.writeString(desc)
        out.writeInt(friendId)
    }

    companion object CREATOR : Parcelable.Creator<Payment> {
        /**
         * Reads in writeToParcel's order; changing either side alone misaligns the fields.
         */
        override fun createFromParcel(parcel: Parcel) = Payment(parcel.readString()!!, parcel.readInt(), parcel.readString()!!, parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<Payment>(size)
    }
}
