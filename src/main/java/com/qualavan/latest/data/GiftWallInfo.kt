/*
 * Carries three gift-wall counters across Android Parcel boundaries by writing them as ints in a
 * fixed order.
 */
package com.qualavan.latest.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 礼物墙相关信息
 */
class GiftWallInfo (
    val presentCoins: Int,
    val presentCount: Int,
    val wallShowState: Int
): Parcelable {
    override fun describeContents(): Int {
       return 0
    }

    /**
     * createFromParcel reads these back positionally as coins, count, then state, so reordering
     * either side swaps values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(presentCoins)
        out.writeInt(presentCount)
        out.writeInt(wallShowState)
    }

    class Creator : Parcelable.Creator<GiftWallInfo> {
        override fun createFromParcel(parcel: Parcel):GiftWallInfo = GiftWallInfo(parcel.readInt(),parcel.readInt(),parcel.readInt())

        override fun newArray(size: Int):Array<GiftWallInfo?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable contract requires.
         */
        @JvmField
        val CREATOR:Parcelable.Creator<GiftWallInfo> = Creator()
    }
}
