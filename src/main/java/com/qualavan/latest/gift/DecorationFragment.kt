/*
 * Shows a static layout with no logic of its own: newInstance creates the fragment with an empty
 * argument Bundle, and onCreateView inflates fragment_decoration.
 */
package com.qualavan.latest.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import com.qualavan.android.R

class DecorationFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // False for attachToRoot is needed because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_decoration, container, false)
    }

    companion object {
        fun newInstance(): DecorationFragment {
            val args = Bundle()
            val fragment = DecorationFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
