/*
 * Carries PayFragment's single Payment argument to and from a Bundle under the "data" key.
 * toBundle, fromBundle and both directions classes must all use that same key, or the argument is
 * not found.
 */
package com.qualavan.latest.recharge

import android.os.Bundle
import androidx.navigation.NavArgs
import com.qualavan.latest.data.Payment

/**
 * Arguments of PayFragment in pay_nav: the payment under the "data" key. navArgs() builds it
 * through fromBundle.
 */
data class PayFragmentArgs(val data: Payment) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putParcelable("data", data)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PayFragmentArgs {
            // Set before any read so that the Parcelable Payment is unmarshalled with this app's
            // class loader.
            bundle.classLoader = PayFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("data")) {
                throw IllegalArgumentException("Required argument \"data\" is missing and does not have an android:defaultValue")
            }
            val data = bundle.getParcelable<Payment>("data")
                ?: throw IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.")
            return PayFragmentArgs(data)
        }
    }
}
