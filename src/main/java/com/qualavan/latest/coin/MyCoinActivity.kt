/*
 * Shows the current user's coin wallet and links out to the coin, gift and leader detail screens
 * and to a recharge dialog. initViews only wires click listeners. subscribeUi asks GiftViewModel
 * for the wallet and writes its three amounts into text views whenever the LiveData emits.
 */
package com.qualavan.latest.coin

import android.content.Intent
import androidx.activity.viewModels
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.leader.LeaderInfoActivity
import com.qualavan.latest.recharge.RechargeDialogFragment
import com.qualavan.latest.source.GiftViewModel
import kotlinx.android.synthetic.main.activity_my_coin.*

class MyCoinActivity : BaseActivity() {

    private val viewModel: GiftViewModel by viewModels()



    override val layoutResId: Int get() = R.layout.activity_my_coin

    override val titleResId: Int get() = R.string.menu_mycoin


    override fun initViews() {

        messageDetail.setOnClickListener {

        }

        recharge.setOnClickListener {
            val rechargeDialog = RechargeDialogFragment()
            // A null tag means the dialog can't be looked up later by tag in the fragment manager.
            rechargeDialog.show(supportFragmentManager, null)
        }

        coinDetail.setOnClickListener {
            startActivity(Intent(applicationContext, CoinDetailActivity::class.java))
        }

        giftDetail.setOnClickListener {
            startActivity(Intent(applicationContext, GiftDetailActivity::class.java))
        }

        leaderDetail.setOnClickListener {
            startActivity(Intent(applicationContext, LeaderInfoActivity::class.java))
        }

    }

    override fun subscribeUi() {

        val walletLiveData = viewModel.fetchWallet()
        // The observer is tied to this activity's lifecycle, so updates stop once it is destroyed;
        // each emission overwrites all three fields.
        walletLiveData.observe(this) {
            balance.text = "${it.balance}"
            rechargePersonal.text = "${it.personalCoins}"
            rechargeSystem.text = "${it.systemCoins}"
        }

    }

}
