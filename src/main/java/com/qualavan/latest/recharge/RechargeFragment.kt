/*
 * Shows the recharge options in a list and the wallet balance, both fed by view-model LiveData
 * observed for the view's lifetime. Tapping an option turns that item into a payment and navigates
 * to the pay screen with it.
 */
package com.qualavan.latest.recharge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.qualavan.android.R
import com.qualavan.latest.base.BaseFragment
import com.qualavan.latest.source.GiftViewModel

class RechargeFragment : BaseFragment() {

    private val viewModel: GiftViewModel by viewModels()
    private val adapter = RechargeAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_recharge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The position indexes whatever list the adapter holds at tap time, which the recharge
        // observer below replaces wholesale.
        adapter.setOnItemClickListener { _, _, position ->
            val payment = adapter.getItem(position).toPayment()
            findNavController().navigate(RechargeFragmentDirections.actionRechargeFragmentToPayFragment(payment))
        }

        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Each emission swaps in a fresh mutable copy, so the list always mirrors the latest fetch
        // rather than accumulating items.
        viewModel.fetchRechargeList().observe(viewLifecycleOwner) {
            adapter.setNewInstance(it.toMutableList())
        }

        viewModel.fetchWallet().observe(viewLifecycleOwner) {
            // The balance is shown as its plain toString, with no number formatting.
            view.findViewById<TextView>(R.id.balance).text = it.balance.toString()
        }
    }
}
