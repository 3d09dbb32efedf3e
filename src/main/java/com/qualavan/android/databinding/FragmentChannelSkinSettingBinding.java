/*
 * Declares the typed handle for the fragment_channel_skin_setting layout. Public final fields hold
 * the layout's views that have ids, and a bindable slot holds the SkinSettingViewModel the layout
 * reads. Static inflate and bind overloads create an instance or attach one to an existing view.
 * Every factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same
 * layout resource, so the data binding runtime picks the concrete subclass. The overloads without
 * a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.qualavan.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.v2.module.channel.SkinSettingViewModel;
import com.qualavan.android.v2.view.SameTitleBarView;
import com.qualavan.android.widget.channel.SkinChannelImageView;
import com.qualavan.android.widget.channel.SkinChannelTextView;

public abstract class FragmentChannelSkinSettingBinding extends ViewDataBinding {

  @NonNull
  public final ImageView channelUserImage;

  @NonNull
  public final SkinChannelImageView moreRl;

  @NonNull
  public final RecyclerView rvColors;

  @NonNull
  public final ConstraintLayout senseTitleBar;

  @NonNull
  public final SameTitleBarView skinTitleBar;

  @NonNull
  public final SkinChannelTextView tvContent;

  @NonNull
  public final SkinChannelTextView updateTime;

  @NonNull
  public final SkinChannelTextView userName;

  /**
   * Written only through the subclass's setViewModel; getViewModel returns it as is, so it is null
   * until a model is set.
   */
  @Bindable
  protected SkinSettingViewModel mViewModel;

  /**
   * Subclasses pass the views they looked up in the inflated tree; _localFieldCount is how many
   * observable slots the subclass will register with the base class.
   */
  public FragmentChannelSkinSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView channelUserImage, SkinChannelImageView moreRl,
      RecyclerView rvColors, ConstraintLayout senseTitleBar, SameTitleBarView skinTitleBar,
      SkinChannelTextView tvContent, SkinChannelTextView updateTime, SkinChannelTextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelUserImage = channelUserImage;
    this.moreRl = moreRl;
    this.rvColors = rvColors;
    this.senseTitleBar = senseTitleBar;
    this.skinTitleBar = skinTitleBar;
    this.tvContent = tvContent;
    this.updateTime = updateTime;
    this.userName = userName;
  }

  /**
   * The concrete implementation stores the model, marks it dirty and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable SkinSettingViewModel viewModel);

  @Nullable
  public SkinSettingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentChannelSkinSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChannelSkinSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the returned binding's
    // root view is not added to it.
    return ViewDataBinding.<FragmentChannelSkinSettingBinding>inflateInternal(inflater, R.layout.fragment_channel_skin_setting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChannelSkinSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChannelSkinSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentChannelSkinSettingBinding>inflateInternal(inflater, R.layout.fragment_channel_skin_setting, null, false, component);
  }

  /**
   * Binds to a view already inflated from this layout rather than inflating a new tree.
   */
  public static FragmentChannelSkinSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChannelSkinSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentChannelSkinSettingBinding)bind(component, view, R.layout.fragment_channel_skin_setting);
  }
}
