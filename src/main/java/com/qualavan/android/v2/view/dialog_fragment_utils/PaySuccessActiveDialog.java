/*
 * Declares a static method taking a fragment manager and a type string, with an empty body.
 */
package com.qualavan.android.v2.view.dialog_fragment_utils;

import androidx.fragment.app.FragmentManager;

public class PaySuccessActiveDialog {

    public static void paySuccessActiveDialog(FragmentManager fragmentManager, String type) {}
}
