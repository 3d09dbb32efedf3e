/*
 * Builds the action from RechargeFragment to PayFragment. The returned NavDirections gives the
 * action id and, on each getArguments call, a new Bundle with the payment under the "data" key,
 * which PayFragmentArgs.fromBundle reads back.
 */
package com.qualavan.latest.recharge

import android.os.Bundle
import androidx.navigation.NavDirections
import com.qualavan.android.R
import com.qualavan.latest.data.Payment

/**
 * Navigation from RechargeFragment in pay_nav: to PayFragment with the chosen payment.
 */
class RechargeFragmentDirections private constructor() {

    private data class ActionRechargeFragmentToPayFragment(val data: Payment) : NavDirections {
        override fun getActionId(): Int = R.id.action_rechargeFragment_to_payFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putParcelable("data", data)
            return result
        }
    }

    companion object {
        fun actionRechargeFragmentToPayFragment(data: Payment): NavDirections =
            ActionRechargeFragmentToPayFragment(data)
    }
}
