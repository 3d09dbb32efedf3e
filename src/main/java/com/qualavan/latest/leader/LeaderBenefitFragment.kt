/*
 * Shows a list of leader levels. A SameViewModel owned by this fragment supplies them as LiveData,
 * and each emission replaces the whole list in a LeaderInfoAdapter bound to a transparent,
 * vertical RecyclerView.
 */
package com.qualavan.latest.leader

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualavan.android.R
import com.qualavan.latest.base.BaseFragment
import com.qualavan.latest.source.SameViewModel

class LeaderBenefitFragment : BaseFragment() {

    /**
     * Owned by this fragment, not by the parent, so its data is dropped when this fragment is
     * destroyed.
     */
    private val viewModel by viewModels<SameViewModel>({ this })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_leader_benefit, container, false)
    }

    /**
     * Created once per fragment instance, so the same adapter is reattached if the view is
     * recreated.
     */
    private val adapter by lazy {
        LeaderInfoAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setBackgroundColor(Color.TRANSPARENT)

        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        // toMutableList copies the data because setNewInstance takes a mutable list.
        viewModel.fetchLeaderLevels().observe(viewLifecycleOwner) {
            adapter.setNewInstance(it.toMutableList())
        }
    }
}
