package com.qualavan.android.v2.view.fragmentcontainer;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.qualavan.android.v2.module.channel.create.CreateFragment;
import com.qualavan.android.v2.module.channel.setting.ChannelSkinSettingFragment;
import com.qualavan.android.v2.module.wwj.chipflow.ChipFlowFragment;
import com.qualavan.android.v2.module.wwj.chipinfo.ui.fragment.AlchemyChipInfoFragment;
import com.qualavan.android.v2.module.wwj.mydoll.fragment.CapsuleToysHistoryFragment;

public class FragmentFactory {
    public static final int TYPE_CREATE_CHANNEL = 16;
    public static final int TYPE_CHANNEL_SKIN_SETTTING = 17;
    /**
     * Not used to hold instances: every call to create builds a new fragment, so a second
     * screen of the same type never shares the first fragment object.
     */
    private static SparseArray<Fragment> mFragments = new SparseArray<>(5);
    private static SparseArray<Fragment> mSupportFragments = new SparseArray<>(5);

    public static boolean isSupportFragment(int type) {
        // Nothing is ever put into mSupportFragments, so this currently always returns false.
        return mSupportFragments.get(type) != null;
    }

    public static Fragment createSupport(int type, Bundle args) {
        return null;
    }

    public static Fragment create(int type, Bundle args) {
        Fragment fragment = null;
        if (fragment == null) {
            // An unknown type leaves fragment null, which is not given arguments.
            switch (type) {
                // the doll-machine pages that start this container with their page codes
                case 1: {
                    fragment = AlchemyChipInfoFragment.newInstance();
                    break;
                }
                case 2: {
                    fragment = ChipFlowFragment.newInstance();
                    break;
                }
                case 9: {
                    fragment = CapsuleToysHistoryFragment.newInstance();
                    break;
                }
                case TYPE_CREATE_CHANNEL: {
                    fragment = CreateFragment.Companion.newInstance();
                    break;
                }
                case TYPE_CHANNEL_SKIN_SETTTING: {
                    fragment = ChannelSkinSettingFragment.Companion.newInstance();
                    break;
                }
            }
        }
        if (fragment != null) {
            // Arguments are set on the newly created instance.
            fragment.setArguments(args);
        }
        return fragment;
    }
}
