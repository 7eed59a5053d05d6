/*
 * Abstract binding for the diva_fragment_multivideo layout. It holds the root
 * BackAwareConstraintLayout, two guidelines and four FrameLayout tiles, plus the bindable state
 * and handlers variables whose setters the subclass implements. The static inflate and bind
 * methods hand the layout id to ViewDataBinding, and DataBinderMapperImpl turns it into a
 * DivaFragmentMultivideoBindingImpl.
 */
package com.renrovo.divaandroidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.ui.BackAwareConstraintLayout;
import com.renrovo.divaandroidlib.ui.DivaFragmentQuadViewModel;

public abstract class DivaFragmentMultivideoBinding extends ViewDataBinding {
  @NonNull
  public final BackAwareConstraintLayout backAwareConstraintLayout;

  @NonNull
  public final Guideline divaGuidelineHorizontal;

  @NonNull
  public final Guideline divaGuidelineVertical;

  /**
   * Tile containers; their backgrounds and the first tile's bottom constraint are driven by the
   * state.
   */
  @NonNull
  public final FrameLayout first;

  @NonNull
  public final FrameLayout fourth;

  @NonNull
  public final FrameLayout second;

  @NonNull
  public final FrameLayout third;

  /**
   * The subclass reads this in executeBindings, where null counts as index 0 with no engines.
   */
  @Bindable
  protected DivaFragmentQuadViewModel.State mState;

  @Bindable
  protected DivaFragmentQuadViewModel mHandlers;

  /**
   * Views arrive in name order, not tile order, so fourth comes before second; subclasses must
   * pass them the same way.
   */
  protected DivaFragmentMultivideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BackAwareConstraintLayout backAwareConstraintLayout, Guideline divaGuidelineHorizontal,
      Guideline divaGuidelineVertical, FrameLayout first, FrameLayout fourth, FrameLayout second,
      FrameLayout third) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backAwareConstraintLayout = backAwareConstraintLayout;
    this.divaGuidelineHorizontal = divaGuidelineHorizontal;
    this.divaGuidelineVertical = divaGuidelineVertical;
    this.first = first;
    this.fourth = fourth;
    this.second = second;
    this.third = third;
  }

  public abstract void setState(@Nullable DivaFragmentQuadViewModel.State state);

  @Nullable
  public DivaFragmentQuadViewModel.State getState() {
    return mState;
  }

  public abstract void setHandlers(@Nullable DivaFragmentQuadViewModel handlers);

  @Nullable
  public DivaFragmentQuadViewModel getHandlers() {
    return mHandlers;
  }

  @NonNull
  public static DivaFragmentMultivideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent; the four-argument form can pass a
    // specific one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DivaFragmentMultivideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DivaFragmentMultivideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DivaFragmentMultivideoBinding>inflateInternal(inflater, R.layout.diva_fragment_multivideo, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DivaFragmentMultivideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DivaFragmentMultivideoBinding>inflateInternal(inflater, R.layout.diva_fragment_multivideo, null, false, component);
  }

  /**
   * The view must be the layout's root carrying the tag "layout/diva_fragment_multivideo_0",
   * otherwise DataBinderMapperImpl throws.
   */
  public static DivaFragmentMultivideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DivaFragmentMultivideoBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (DivaFragmentMultivideoBinding)bind(component, view, R.layout.diva_fragment_multivideo);
  }
}
