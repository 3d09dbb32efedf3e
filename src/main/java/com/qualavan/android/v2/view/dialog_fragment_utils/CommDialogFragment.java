/*
 * Builds its dialog through one of two lifecycle paths. On the layout path, onCreateView inflates
 * the layout and hands it with the fragment to an OnCreateListener, which wires the views. On the
 * OnCallDialog path, onCreateDialog returns the caller's Dialog and onCreateView adds nothing. In
 * both cases onStart makes the window background transparent and, when fullScreen is set, sizes
 * the window to the screen width and height reported by DensityUtils. The listeners and flags are
 * plain fields that only the factory methods set.
 */
package com.qualavan.android.v2.view.dialog_fragment_utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.share.DensityUtils;

/**
 * Dialog fragment built either from a layout plus an OnCreateListener, or from an OnCallDialog;
 * the layout id is kept in the arguments of each instance.
 */
public class CommDialogFragment extends DialogFragment {
    /**
     * This is the layout path. Cancelable keeps the DialogFragment default, and no cancel listener
     * is set, so cancelling notifies no one.
     */
    public static CommDialogFragment newInstance(@LayoutRes int dialogLayout, boolean fullScreen, OnCreateListener onCreateListener) {
        // Kept in the fragment arguments, which each instance reads and which survive recreation.
        CommDialogFragment commDialogFragment = new CommDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES, dialogLayout);
        commDialogFragment.setArguments(args);
        commDialogFragment.fullScreen = fullScreen;
        commDialogFragment.onCreateListener = onCreateListener;
        return commDialogFragment;
    }

    /**
     * The OnCallDialog supplies the dialog in onCreateDialog; no layout is set here, so
     * onCreateView inflates nothing.
     */
    public static CommDialogFragment newInstance(OnCallDialog onCallDialog, boolean cancelable, OnDialogCancelListener cancelListener, boolean fullScreen) {
        CommDialogFragment commDialogFragment = new CommDialogFragment();
        commDialogFragment.setCancelable(cancelable);// 设置是否按返回键可以取消
        commDialogFragment.mCancelListener = cancelListener;
        commDialogFragment.mOnCallDialog = onCallDialog;
        commDialogFragment.fullScreen = fullScreen;
        return commDialogFragment;
    }

    /**
     * Delegates with fullScreen false.
     */
    public static CommDialogFragment newInstance(OnCallDialog onCallDialog, boolean cancelable, OnDialogCancelListener cancelListener) {
        return newInstance(onCallDialog, cancelable, cancelListener, false);
    }

    /**
     * Delegates with no cancel listener.
     */
    public static CommDialogFragment newInstance(OnCallDialog onCallDialog, boolean cancelable) {
        return newInstance(onCallDialog, cancelable, null);
    }


    private OnDialogCancelListener mCancelListener;
    private OnCallDialog mOnCallDialog;
    /**
     * If this key is absent, getInt reads 0, which onCreateView treats as "no layout".
     */
    private static final String ARG_LAYOUT_RES = "layoutRes";
    private boolean fullScreen = false;
    private OnCreateListener onCreateListener;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When OnCallDialog is null, which is the layout path, the default dialog is created and
        // then hosts the view returned by onCreateView.
        if (mOnCallDialog != null) {
            return mOnCallDialog.getDialog(getActivity());
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on cancellation, such as the back key when the dialog is cancelable, and not on
        // dismiss(). The listener therefore never hears about a dismiss triggered by a button.
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }

    /**
     * 外层定义dialog
     */
    public interface OnCallDialog {
        Dialog getDialog(Context context);
    }

    /**
     * 外层定义回调接口
     */
    public interface OnDialogCancelListener {
        void onCancel();
    }

    public interface OnCreateListener {
        void onCreate(View view, CommDialogFragment commDialogFragment);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layout = args != null ? args.getInt(ARG_LAYOUT_RES) : 0;
        // Both the OnCallDialog path and missing arguments end here with no content view.
        if (layout == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // rootView is stored before the listener runs, so getRootView already returns it inside
        // the OnCreateListener callback.
        rootView = inflater.inflate(layout, container);
        if (onCreateListener != null) {
            onCreateListener.onCreate(rootView, CommDialogFragment.this);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart the dialog window exists, so the size and background set here take effect for
        // the shown dialog.
        if (getDialog() != null) {
            if (fullScreen)
                getDialog().getWindow().setLayout(DensityUtils.getScreenWidth(getActivity()), DensityUtils.getScreenHeight(getActivity()));
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Null until onCreateView inflates a layout, and it stays null on the OnCallDialog path.
     */
    public View getRootView() {
        return rootView;
    }
}
