// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.chipflow.viewholder;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.qualavan.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the one text view of a chip row into MyChipViewHolder; with no click bindings, unbind has
 * only a field to clear.
 */
public class MyChipViewHolder_ViewBinding implements Unbinder {
  private MyChipViewHolder target;

  /**
   * Throws if item_tv_my_chip is absent from source or is not a TextView.
   */
  @UiThread
  public MyChipViewHolder_ViewBinding(MyChipViewHolder target, View source) {
    this.target = target;

    target.mTvChip = Utils.findRequiredViewAsType(source, R.id.item_tv_my_chip, "field 'mTvChip'", TextView.class);
  }

  /**
   * A second call throws, since target is cleared on the first.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyChipViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvChip = null;
  }
}
