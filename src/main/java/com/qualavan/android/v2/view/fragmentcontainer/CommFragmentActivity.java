/*
 * Hosts one fragment chosen by an integer type. The static start methods pack the type, and an
 * optional argument bundle, into the launching Intent. onCreate reads them back, asks
 * FragmentFactory for the fragment and places it in the fragment_container view. Types the factory
 * reports as support types are added; all others replace what the container holds.
 */
package com.qualavan.android.v2.view.fragmentcontainer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.qualavan.android.R;
import com.qualavan.android.activity.BaseAppCompatActivity;

import app.share.NavUtils;
import app.share.ToastUtils2;

public class CommFragmentActivity extends BaseAppCompatActivity {

    private static final String KEY_FRAMENT_TYPE = "fragment_type";
    private static final String KEY_FRAGMENT_ARGS = "fragment_args";

    public final static void start(Context context, int type) {
        start(context, type, null);
    }

    /**
     * args is stored only when non-null, so callers of the two-argument start reach onCreate with
     * getBundle returning null, and the fragment receives null arguments.
     */
    public final static void start(Context context, int type, Bundle args) {
        Intent intent = new Intent(context, CommFragmentActivity.class);
        if (args != null) {
            intent.putExtra(KEY_FRAGMENT_ARGS, args);
        }
        intent.putExtra(KEY_FRAMENT_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_comm_fragment_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // A missing type reads as 0, which the check below treats as unsupported, as it does any
        // negative value.
        int type = bundle.getInt(KEY_FRAMENT_TYPE, 0);
        if (type <= 0) {
            ToastUtils2.showToastText(this, "不支持的展示类型");
            finish();
        }
        Fragment fragment;
        Bundle args = bundle.getBundle(KEY_FRAGMENT_ARGS);
        // The choice decides both which factory method builds the fragment and whether NavUtils
        // adds it or replaces the container's current content.
        if (FragmentFactory.isSupportFragment(type)) {
            fragment = FragmentFactory.createSupport(type, args);
            NavUtils.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
        } else {
            fragment = FragmentFactory.create(type, args);
            NavUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
