/*
 * Keeps the views of the skin setting screen in step with a SkinSettingViewModel. Setting the
 * model, or a change in either of its two LiveData values, sets a bit in mDirtyFlags and schedules
 * a rebind. executeBindings then takes and clears the bits under the lock and re-reads only the
 * LiveData whose bits are set. It re-registers observers and pushes the selected skin to ten views
 * and the skin section to the color list. Bits 0 and 1 follow skinEntity and selectSkin, bit 2 the
 * model itself and bit 3 a full invalidation.
 */
package com.qualavan.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.qualavan.android.BR;
import com.qualavan.android.R;

public class FragmentChannelSkinSettingBindingImpl extends FragmentChannelSkinSettingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps three view ids to their slots in the 15-entry bindings array, so these views are found
    // by id; the other slots are filled by mapBindings from the layout itself.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.skinTitleBar, 12);
    sViewsWithIds.put(R.id.sense_title_bar, 13);
    sViewsWithIds.put(R.id.channel_user_image, 14);
  }
  // views
  @NonNull
  private final com.qualavan.android.widget.channel.SkinChannelLinearLayout mboundView0;
  @NonNull
  private final com.qualavan.android.widget.channel.SkinChannelCardView mboundView1;
  @NonNull
  private final com.qualavan.android.widget.channel.SkinChannelImageView mboundView10;
  @NonNull
  private final com.qualavan.android.widget.channel.SkinChannelEmptyView mboundView2;
  @NonNull
  private final com.qualavan.android.widget.channel.SkinChannelTextView mboundView7;
  @NonNull
  private final com.qualavan.android.widget.channel.SkinChannelImageView mboundView8;
  @NonNull
  private final com.qualavan.android.widget.channel.SkinChannelImageView mboundView9;

  public FragmentChannelSkinSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root view's tree once and fills an array of 15 views, indexed as the
    // private constructor reads them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private FragmentChannelSkinSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the number of observable slots: slot 0 for skinEntity and slot 1 for selectSkin,
    // the ids that updateLiveDataRegistration and onFieldChange use.
    super(bindingComponent, root, 2
        , (android.widget.ImageView) bindings[14]
        , (com.qualavan.android.widget.channel.SkinChannelImageView) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[11]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
        , (com.qualavan.android.v2.view.SameTitleBarView) bindings[12]
        , (com.qualavan.android.widget.channel.SkinChannelTextView) bindings[6]
        , (com.qualavan.android.widget.channel.SkinChannelTextView) bindings[4]
        , (com.qualavan.android.widget.channel.SkinChannelTextView) bindings[3]
        );
    this.mboundView0 = (com.qualavan.android.widget.channel.SkinChannelLinearLayout) bindings[0];
    // Clearing the tags that mapBindings matched frees each view's tag for other use once the
    // views are held in fields.
    this.mboundView0.setTag(null);
    this.mboundView1 = (com.qualavan.android.widget.channel.SkinChannelCardView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView10 = (com.qualavan.android.widget.channel.SkinChannelImageView) bindings[10];
    this.mboundView10.setTag(null);
    this.mboundView2 = (com.qualavan.android.widget.channel.SkinChannelEmptyView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView7 = (com.qualavan.android.widget.channel.SkinChannelTextView) bindings[7];
    this.mboundView7.setTag(null);
    this.mboundView8 = (com.qualavan.android.widget.channel.SkinChannelImageView) bindings[8];
    this.mboundView8.setTag(null);
    this.mboundView9 = (com.qualavan.android.widget.channel.SkinChannelImageView) bindings[9];
    this.mboundView9.setTag(null);
    this.moreRl.setTag(null);
    this.rvColors.setTag(null);
    this.tvContent.setTag(null);
    this.updateTime.setTag(null);
    this.userName.setTag(null);
    setRootTag(root);
    // Forces the first executeBindings to run every branch, which pushes null values because no
    // model has been set yet.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs: 0x8 alone matches every mask in executeBindings (0xf, 0xd,
        // 0xe), so it stands for all other bits.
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
    // Returns false for any id other than viewModel, so the caller learns the variable is not part
    // of this layout.
    if (BR.viewModel == variableId) {
      setViewModel((com.qualavan.android.v2.module.channel.SkinSettingViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.qualavan.android.v2.module.channel.SkinSettingViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 0x4 is in both 0xd and 0xe, so a new model re-reads both LiveData fields and moves the
      // observers to the new model's instances.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelSkinEntity((androidx.lifecycle.MutableLiveData<com.qualavan.android.adapter.sectionview.Section<com.qualavan.android.bean.ChannelDetailConfigDto.SkinDto>>) object, fieldId);
      case 1 :
        return onChangeViewModelSelectSkin((androidx.lifecycle.MutableLiveData<com.qualavan.android.bean.ChannelDetailConfigDto.SkinDto>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelSkinEntity(androidx.lifecycle.MutableLiveData<com.qualavan.android.adapter.sectionview.Section<com.qualavan.android.bean.ChannelDetailConfigDto.SkinDto>> ViewModelSkinEntity, int fieldId) {
    // Only a whole-value notification (BR._all) counts; any other fieldId leaves the flags
    // untouched and returns false.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelSelectSkin(androidx.lifecycle.MutableLiveData<com.qualavan.android.bean.ChannelDetailConfigDto.SkinDto> ViewModelSelectSkin, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    // Copying and zeroing the flags under the lock means changes that arrive while the views
    // update set fresh bits for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    androidx.lifecycle.MutableLiveData<com.qualavan.android.adapter.sectionview.Section<com.qualavan.android.bean.ChannelDetailConfigDto.SkinDto>> viewModelSkinEntity = null;
    com.qualavan.android.adapter.sectionview.Section<com.qualavan.android.bean.ChannelDetailConfigDto.SkinDto> viewModelSkinEntityGetValue = null;
    androidx.lifecycle.MutableLiveData<com.qualavan.android.bean.ChannelDetailConfigDto.SkinDto> viewModelSelectSkin = null;
    // The model is read once into a local, so the whole pass uses one instance even if
    // setViewModel runs meanwhile.
    com.qualavan.android.v2.module.channel.SkinSettingViewModel viewModel = mViewModel;
    com.qualavan.android.bean.ChannelDetailConfigDto.SkinDto viewModelSelectSkinGetValue = null;

    if ((dirtyFlags & 0xfL) != 0) {



        // 0xd covers skinEntity, the model and full invalidation; a change only to selectSkin
        // gives 0x2 & 0xd = 0 and skips this block.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.skinEntity
                    viewModelSkinEntity = viewModel.getSkinEntity();
                }
                // Called even with null, so the observer on a previous model's LiveData is dropped
                // when the model is removed or replaced.
                updateLiveDataRegistration(0, viewModelSkinEntity);


                if (viewModelSkinEntity != null) {
                    // read viewModel.skinEntity.getValue()
                    viewModelSkinEntityGetValue = viewModelSkinEntity.getValue();
                }
        }
        // 0xe covers selectSkin, the model and full invalidation; with only 0x1 set, 0x1 & 0xe =
        // 0, so the styled views keep their state.
        if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.selectSkin
                    viewModelSelectSkin = viewModel.getSelectSkin();
                }
                updateLiveDataRegistration(1, viewModelSelectSkin);


                if (viewModelSelectSkin != null) {
                    // read viewModel.selectSkin.getValue()
                    viewModelSelectSkinGetValue = viewModelSelectSkin.getValue();
                }
        }
    }
    // batch finished
    if ((dirtyFlags & 0xeL) != 0) {

        // The same skin value goes to all ten styled views; it is null when there is no model, no
        // selectSkin LiveData or no value in it.
        com.qualavan.android.v2.module.channel.adapter.ChannelBindingAdapterKt.skin(this.mboundView1, viewModelSelectSkinGetValue);
        com.qualavan.android.v2.module.channel.adapter.ChannelBindingAdapterKt.skin(this.mboundView10, viewModelSelectSkinGetValue);
        com.qualavan.android.v2.module.channel.adapter.ChannelBindingAdapterKt.skin(this.mboundView2, viewModelSelectSkinGetValue);
        com.qualavan.android.v2.module.channel.adapter.ChannelBindingAdapterKt.skin(this.mboundView7, viewModelSelectSkinGetValue);
        com.qualavan.android.v2.module.channel.adapter.ChannelBindingAdapterKt.skin(this.mboundView8, viewModelSelectSkinGetValue);
        com.qualavan.android.v2.module.channel.adapter.ChannelBindingAdapterKt.skin(this.mboundView9, viewModelSelectSkinGetValue);
        com.qualavan.android.v2.module.channel.adapter.ChannelBindingAdapterKt.skin(this.moreRl, viewModelSelectSkinGetValue);
        com.qualavan.android.v2.module.channel.adapter.ChannelBindingAdapterKt.skin(this.tvContent, viewModelSelectSkinGetValue);
        com.qualavan.android.v2.module.channel.adapter.ChannelBindingAdapterKt.skin(this.updateTime, viewModelSelectSkinGetValue);
        com.qualavan.android.v2.module.channel.adapter.ChannelBindingAdapterKt.skin(this.userName, viewModelSelectSkinGetValue);
    }
    if ((dirtyFlags & 0xdL) != 0) {

        // The section goes to the color list with no item click listener; it is null when there is
        // no model or skinEntity holds no value.
        com.qualavan.android.v2.module.channel.adapter.ChannelBindingAdapterKt.sectionEntity(this.rvColors, viewModelSkinEntityGetValue, null);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.skinEntity
      flag 1 (0x2L): viewModel.selectSkin
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): null
    flag mapping end*/
}
