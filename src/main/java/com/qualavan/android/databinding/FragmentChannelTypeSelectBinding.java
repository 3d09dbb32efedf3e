/*
 * Declares the typed handle for the fragment_channel_type_select layout. It has three public view
 * fields and three bindable variables (an item click listener, a title bar listener and a
 * ChannelViewModel), each with a getter over an abstract setter. Static inflate and bind overloads
 * pass the same layout resource to the data binding runtime, which picks the concrete subclass.
 * The overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.qualavan.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.v2.module.channel.ChannelViewModel;
import com.qualavan.android.v2.module.channel.adapter.OnItemViewClickListener;
import com.qualavan.android.v2.module.channel.bean.ChannelModelBean;
import com.qualavan.android.v2.view.SameTitleBarView;

public abstract class FragmentChannelTypeSelectBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final SameTitleBarView titleBar;

  /**
   * The three protected fields are written only through a concrete subclass's setters; each getter
   * returns its field, which is null until set.
   */
  @Bindable
  protected OnItemViewClickListener<ChannelModelBean> mItemListener;

  @Bindable
  protected SameTitleBarView.SameTitleBarListener mTitleBarListener;

  @Bindable
  protected ChannelViewModel mViewModel;

  /**
   * The root parameter is held as a view field and is kept apart from _root, which only the base
   * class receives.
   */
  public FragmentChannelTypeSelectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout root, RecyclerView rvList, SameTitleBarView titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.rvList = rvList;
    this.titleBar = titleBar;
  }

  /**
   * Typed to ChannelModelBean, so only listeners for that item type pass through this setter;
   * setVariable reaches it with an unchecked cast.
   */
  public abstract void setItemListener(
      @Nullable OnItemViewClickListener<ChannelModelBean> itemListener);

  @Nullable
  public OnItemViewClickListener<ChannelModelBean> getItemListener() {
    return mItemListener;
  }

  public abstract void setTitleBarListener(
      @Nullable SameTitleBarView.SameTitleBarListener titleBarListener);

  @Nullable
  public SameTitleBarView.SameTitleBarListener getTitleBarListener() {
    return mTitleBarListener;
  }

  public abstract void setViewModel(@Nullable ChannelViewModel viewModel);

  @Nullable
  public ChannelViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentChannelTypeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChannelTypeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentChannelTypeSelectBinding>inflateInternal(inflater, R.layout.fragment_channel_type_select, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChannelTypeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChannelTypeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the tree is detached and has default layout parameters until the
    // caller adds it somewhere.
    return ViewDataBinding.<FragmentChannelTypeSelectBinding>inflateInternal(inflater, R.layout.fragment_channel_type_select, null, false, component);
  }

  public static FragmentChannelTypeSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChannelTypeSelectBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Reuses a view already inflated from this layout; the cast narrows the runtime's general
    // result to this type.
    return (FragmentChannelTypeSelectBinding)bind(component, view, R.layout.fragment_channel_type_select);
  }
}
