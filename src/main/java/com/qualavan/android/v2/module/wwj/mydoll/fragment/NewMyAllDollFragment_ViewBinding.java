// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.mydoll.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.qualavan.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the fragment's refresh layout, list, header container and arrow from its root view, and
 * wires taps on the header layout to eggsHeadLayoutOnclick; unbind undoes both.
 */
public class NewMyAllDollFragment_ViewBinding implements Unbinder {
  private NewMyAllDollFragment target;

  /**
   * The header layout again, held so unbind can remove its listener.
   */
  private View view7f090277;

  @UiThread
  public NewMyAllDollFragment_ViewBinding(final NewMyAllDollFragment target, View source) {
    this.target = target;

    View view;
    // commListRefresh reads the refresh_layout id and commRecyclerView the
    // scratch_success_recycler_view id, so field and layout names differ.
    target.commListRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'commListRefresh'", SmartRefreshLayout.class);
    target.commRecyclerView = Utils.findRequiredViewAsType(source, R.id.scratch_success_recycler_view, "field 'commRecyclerView'", RecyclerView.class);
    target.idHeaderMyEggsContainer = Utils.findRequiredViewAsType(source, R.id.id_header_my_eggs_container, "field 'idHeaderMyEggsContainer'", RelativeLayout.class);
    target.idMyEggsArrowIv = Utils.findRequiredViewAsType(source, R.id.id_my_eggs_arrow_iv, "field 'idMyEggsArrowIv'", ImageView.class);
    // The view is found first, then castView checks it is a RelativeLayout before it goes into the
    // field.
    view = Utils.findRequiredView(source, R.id.eggs_head_layout, "field 'eggsHeadLayout' and method 'eggsHeadLayoutOnclick'");
    target.eggsHeadLayout = Utils.castView(view, R.id.eggs_head_layout, "field 'eggsHeadLayout'", RelativeLayout.class);
    view7f090277 = view;
    // Debounced, so a burst of taps calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eggsHeadLayoutOnclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewMyAllDollFragment target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commListRefresh = null;
    target.commRecyclerView = null;
    target.idHeaderMyEggsContainer = null;
    target.idMyEggsArrowIv = null;
    target.eggsHeadLayout = null;

    // The listener captures the fragment, so it is cleared along with the fields.
    view7f090277.setOnClickListener(null);
    view7f090277 = null;
  }
}
