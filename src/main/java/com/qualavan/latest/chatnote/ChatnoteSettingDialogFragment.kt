/*
 * Lets the user pick one name from a list and set a show-nickname switch, then hands both to a
 * listener. newInstance packs the names, the preselected index and the switch state into
 * arguments. onViewCreated turns each name into a selectable TextView laid out by a
 * ConstraintLayout Flow and tracks the current pick in selectName. The OK button reports
 * selectName and the switch's current state to the listener set by setOnNameSelect, then dismisses
 * the dialog.
 */
package com.qualavan.latest.chatnote

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils
import com.qualavan.android.R

class ChatnoteSettingDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(index: Int, names: java.util.ArrayList<String>, showNickname: Boolean): ChatnoteSettingDialogFragment{
            return ChatnoteSettingDialogFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList("names", names)
                    putBoolean("showNickname", showNickname)
                    putInt("index", index)
                }
            }
        }
    }

    /**
     * Screen width minus a 34dp margin on each side; on a 1080px screen at density 3 this is 1080
     * - 102*2 = 876px. It is computed once, when the fragment is created.
     */
    private val width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(34f) * 2
    /**
     * Stays null if index matches no name and nothing is tapped, and in that case it is passed to
     * the listener as null.
     */
    private var selectName: String? = null
    private var onNameSelectListener: OnNameSelectListener? = null

    /**
     * Returns this so it can be chained after newInstance and before show.
     */
    fun setOnNameSelect(onNameSelectListener: OnNameSelectListener): ChatnoteSettingDialogFragment {
        this.onNameSelectListener = onNameSelectListener
        return this
    }


    /**
     * Marks only the given view as selected among the layout's children, which gives single-choice
     * behaviour through each view's selected-state drawable.
     */
    private fun select(layout: ConstraintLayout, view: View) {
        layout.children.forEach { it.isSelected = it == view }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(android.R.color.transparent)
            setDimAmount(0.8f)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_chatnote_setting_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs after the dialog is shown and replaces the MATCH_PARENT width from onCreateDialog
        // with the narrower width.
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireArguments().apply {
            // Throws if the arguments lack "names"; newInstance always supplies them.
            val names = getStringArrayList("names")!!
            val showNickname = getBoolean("showNickname")
            val index = getInt("index")

            // The Flow helper positions only the views whose ids it is given, so each generated id
            // is stored at the same index as its name.
            val ids = IntArray(names.size)
            names.forEachIndexed { i, name ->
                val textView = TextView(requireContext()).also {
                    it.id = View.generateViewId()
                    it.setTextAppearance(R.style.ChatnoteSettingTextAppearance)
                    it.setBackgroundResource(R.drawable.chatnote_nickname_selector)
                    it.text = name
                    ids[i] = it.id
                    it.setOnClickListener { v ->
                        selectName = name
                        select(requireView().findViewById(R.id.constraint), v)
                    }
                    // Preselects the name at index; for example, index 1 with names [a, b, c]
                    // selects b and sets selectName to b before any tap.
                    if (i == index) {
                        selectName = name
                        it.isSelected = true
                    }
                }
                requireView().findViewById<ConstraintLayout>(R.id.constraint).addView(textView)
            }
            requireView().findViewById<Flow>(R.id.flow).setReferencedIds(ids)
            requireView().findViewById<SwitchCompat>(R.id.showNickname).isChecked = showNickname
            requireView().findViewById<TextView>(R.id.ok).setOnClickListener {
                // The switch is read at tap time, so the caller receives the user's final choice,
                // not the initial showNickname value.
                onNameSelectListener?.onNameSelect(selectName, requireView().findViewById<SwitchCompat>(R.id.showNickname).isChecked)
                dismissAllowingStateLoss()
            }
        }
    }

    interface OnNameSelectListener {
        fun onNameSelect(name: String?, showNickname: Boolean)
    }
}
