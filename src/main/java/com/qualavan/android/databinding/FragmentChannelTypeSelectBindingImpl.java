/*
 * Binds the channel type list by pushing a ChannelViewModel's section and an item click listener
 * to the RecyclerView through the sectionEntity binding adapter. Setting the item listener or the
 * model sets a dirty bit and requests a rebind. executeBindings takes the bits under the lock and
 * reapplies the list when any relevant bit is set. No observable fields are registered, so a later
 * change inside the model reaches the list only when the model is set again or everything is
 * invalidated.
 */
package com.qualavan.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.qualavan.android.BR;
import com.qualavan.android.R;

public class FragmentChannelTypeSelectBindingImpl extends FragmentChannelTypeSelectBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only the title bar is found by id, in slot 2 of the three-slot bindings array; slots 0 and 1
    // are filled by mapBindings from the layout itself.
    sViewsWithIds.put(R.id.title_bar, 2);
  }

  public FragmentChannelTypeSelectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentChannelTypeSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observable slots, which is why onFieldChange has nothing to handle and always returns
    // false.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (com.qualavan.android.v2.view.SameTitleBarView) bindings[2]
        );
    this.root.setTag(null);
    this.rvList.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Each known variable id goes to its typed setter; a wrong object type fails here with
    // ClassCastException, and any unknown id returns false.
    if (BR.itemListener == variableId) {
      setItemListener((com.qualavan.android.v2.module.channel.adapter.OnItemViewClickListener<com.qualavan.android.v2.module.channel.bean.ChannelModelBean>) variable);
    }
    else if (BR.viewModel == variableId) {
      setViewModel((com.qualavan.android.v2.module.channel.ChannelViewModel) variable);
    }
    else if (BR.titleBarListener == variableId) {
      setTitleBarListener((com.qualavan.android.v2.view.SameTitleBarView.SameTitleBarListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItemListener(@Nullable com.qualavan.android.v2.module.channel.adapter.OnItemViewClickListener<com.qualavan.android.v2.module.channel.bean.ChannelModelBean> ItemListener) {
    this.mItemListener = ItemListener;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.itemListener);
    super.requestRebind();
  }
  @Override
  public void setViewModel(@Nullable com.qualavan.android.v2.module.channel.ChannelViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  // The title bar listener is stored only; it triggers no rebind.
  @Override
  public void setTitleBarListener(@Nullable com.qualavan.android.v2.view.SameTitleBarView.SameTitleBarListener TitleBarListener) {
    this.mTitleBarListener = TitleBarListener;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    com.qualavan.android.v2.module.channel.adapter.OnItemViewClickListener<com.qualavan.android.v2.module.channel.bean.ChannelModelBean> itemListener = mItemListener;
    com.qualavan.android.adapter.sectionview.Section viewModelModelSectionGetValue = null;
    com.qualavan.android.v2.module.channel.ChannelViewModel viewModel = mViewModel;

    // 0xb covers the item listener, the model and full invalidation, leaving out the title bar bit
    // 0x4; setting only the listener gives 0x1 & 0xb = 1, so the list is rebound.
    if ((dirtyFlags & 0xbL) != 0) {
        // read viewModel != null ? viewModel.getModelSection() : null
        viewModelModelSectionGetValue = ((viewModel) != null) ? viewModel.getModelSection() : (com.qualavan.android.adapter.sectionview.Section) null;
    }
    // batch finished
    if ((dirtyFlags & 0xbL) != 0) {

        // The current listener field is passed on each rebind, so a new listener reaches the list
        // only through this call.
        com.qualavan.android.v2.module.channel.adapter.ChannelBindingAdapterKt.sectionEntity(this.rvList, viewModelModelSectionGetValue, itemListener);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): itemListener
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): titleBarListener
      flag 3 (0x8L): null
    flag mapping end*/
}
