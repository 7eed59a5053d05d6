/*
 * Concrete binding that turns a DivaFragmentQuadViewModel.State into layout changes. Setters
 * record dirty bits and request a rebind. executeBindings later takes and clears those bits under
 * the lock, derives the selected and zoomed tiles and the engine count, then applies the guideline
 * positions, the first tile's bottom constraint and a highlight color per tile. Bit 0x1 marks
 * state and 0x4 a full invalidation. Higher bits are set only on the local copy inside
 * executeBindings, to record which branch each condition took.
 */
package com.renrovo.divaandroidlib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.renrovo.divaandroidlib.BR;
import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.ui.BackAwareConstraintLayout;
import com.renrovo.divaandroidlib.ui.BindingAdapters;
import com.renrovo.divaandroidlib.ui.DivaFragmentQuadLayoutUtils;
import com.renrovo.divaandroidlib.ui.DivaFragmentQuadViewModel;

import java.util.List;

public class DivaFragmentMultivideoBindingImpl extends DivaFragmentMultivideoBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public DivaFragmentMultivideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills an array for the seven views. Index 0 is the root, 1 the vertical
    // guideline, 2 the horizontal one, and 3 to 6 the first to fourth tiles.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private DivaFragmentMultivideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (BackAwareConstraintLayout) bindings[0]
        , (Guideline) bindings[2]
        , (Guideline) bindings[1]
        , (FrameLayout) bindings[3]
        , (FrameLayout) bindings[6]
        , (FrameLayout) bindings[4]
        , (FrameLayout) bindings[5]
        );
    // The per-view tags were only needed for mapping, so they are cleared; setRootTag then records
    // this binding on the root.
    this.backAwareConstraintLayout.setTag(null);
    this.divaGuidelineHorizontal.setTag(null);
    this.divaGuidelineVertical.setTag(null);
    this.first.setTag(null);
    this.fourth.setTag(null);
    this.second.setTag(null);
    this.third.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Because executeBindings tests 0x5, this bit makes it recompute everything exactly as a
        // state change does, including the defaults for a null state.
        mDirtyFlags = 0x4L;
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
    // Any id other than state or handlers returns false, telling the caller the variable does not
    // belong to this layout.
    if (BR.state == variableId) {
      setState((DivaFragmentQuadViewModel.State) variable);
    }
    else if (BR.handlers == variableId) {
      setHandlers((DivaFragmentQuadViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setState(@Nullable DivaFragmentQuadViewModel.State State) {
    // Sets bit 0x1, notifies listeners of the state property, then asks for a rebind that will run
    // executeBindings.
    this.mState = State;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.state);
    super.requestRebind();
  }
  @Override
  public void setHandlers(@Nullable DivaFragmentQuadViewModel Handlers) {
    this.mHandlers = Handlers;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The constructor passes a local field count of 0, so there are no observed fields to react
    // to.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Bits are taken and cleared together under the lock, so a setter called during the pass marks
    // a fresh rebind instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    DivaFragmentQuadViewModel.State state = mState;
    int stateZoomedIndex = 0;
    int stateSelectedIndex = 0;
    List<DivaEngine> stateEngines = null;
    int stateEnginesSize = 0;
    boolean firstSelectedIndex = false;
    boolean secondSelectedIndex = false;
    boolean thirdSelectedIndex = false;
    boolean fourthSelectedIndex = false;
    boolean stateEnginesSizeInt3 = false;
    int firstBottomToBottomOf = 0;
    float guidelineVerticalPercent = 0.0f;
    float guidelineHorizontalPercent = 0.0f;
    boolean firstNotZoomed = false;
    boolean secondNotZoomed = false;
    boolean thirdNotZoomed = false;
    boolean fourthNotZoomed = false;
    boolean firstHighlighted = false;
    boolean secondHighlighted = false;
    boolean thirdHighlighted = false;
    boolean fourthHighlighted = false;
    int firstColor = 0;
    int secondColor = 0;
    int thirdColor = 0;
    int fourthColor = 0;

    if ((dirtyFlags & 0x5L) != 0) {
      // With a null state the zoomed and selected indices stay 0 and the engine list stays null,
      // so tile 0 counts as both selected and zoomed.
      if (state != null) {
        stateZoomedIndex = state.getZoomedIndex();
        stateEngines = state.getEngines();
        stateSelectedIndex = state.getSelectedIndex();
      }
      guidelineVerticalPercent = DivaFragmentQuadLayoutUtils.guidelineVerticalPercent(stateZoomedIndex);
      firstSelectedIndex = stateSelectedIndex == 0;
      fourthSelectedIndex = stateSelectedIndex == 3;
      thirdSelectedIndex = stateSelectedIndex == 2;
      secondSelectedIndex = stateSelectedIndex == 1;
      if ((dirtyFlags & 0x5L) != 0) {
        // Each pair of bits records one branch. For example, selected index 2 sets 0x10 for the
        // third tile and 0x8, 0x20, 0x800 and 0x8000 for the others; only the selected bits unlock
        // the zoom checks below.
        if (firstSelectedIndex) {
          dirtyFlags |= 0x1000L;
        } else {
          dirtyFlags |= 0x800L;
        }
      }
      if ((dirtyFlags & 0x5L) != 0) {
        if (fourthSelectedIndex) {
          dirtyFlags |= 0x40L;
        } else {
          dirtyFlags |= 0x20L;
        }
      }
      if ((dirtyFlags & 0x5L) != 0) {
        if (thirdSelectedIndex) {
          dirtyFlags |= 0x10L;
        } else {
          dirtyFlags |= 0x8L;
        }
      }
      if ((dirtyFlags & 0x5L) != 0) {
        dirtyFlags |= secondSelectedIndex ? 0x10000L : 0x8000L;
      }
      if (stateEngines != null) {
        stateEnginesSize = stateEngines.size();
      }
      guidelineHorizontalPercent = DivaFragmentQuadLayoutUtils.guidelineHorizontalPercent(stateZoomedIndex, stateEnginesSize);
      // Only a count of exactly three drops the first tile's bottom constraint. Any other count,
      // including 0 from a null list, ties it to diva_guideline_horizontal.
      stateEnginesSizeInt3 = stateEnginesSize == 3;
      if ((dirtyFlags & 0x5L) != 0) {
        dirtyFlags |= stateEnginesSizeInt3 ? 0x4000L : 0x2000L;
      }
      // with three videos the first one is not bound to the horizontal guideline
      firstBottomToBottomOf = stateEnginesSizeInt3 ? 0 : R.id.diva_guideline_horizontal;
    }

    // a selected tile is highlighted only while it is not the zoomed one
    if ((dirtyFlags & 0x40L) != 0) {
      // Each zoom check runs only for the tile whose selected bit is set; the other NotZoomed
      // values stay false.
      fourthNotZoomed = stateZoomedIndex != 3;
    }
    if ((dirtyFlags & 0x10L) != 0) {
      thirdNotZoomed = stateZoomedIndex != 2;
    }
    if ((dirtyFlags & 0x10000L) != 0) {
      secondNotZoomed = stateZoomedIndex != 1;
    }
    if ((dirtyFlags & 0x1000L) != 0) {
      firstNotZoomed = stateZoomedIndex != 0;
    }

    if ((dirtyFlags & 0x5L) != 0) {
      // Worked case: selected 1 and zoomed 0 make secondHighlighted true and the rest false, while
      // selected 1 and zoomed 1 highlight no tile.
      thirdHighlighted = thirdSelectedIndex ? thirdNotZoomed : false;
      fourthHighlighted = fourthSelectedIndex ? fourthNotZoomed : false;
      firstHighlighted = firstSelectedIndex ? firstNotZoomed : false;
      secondHighlighted = secondSelectedIndex ? secondNotZoomed : false;
      if ((dirtyFlags & 0x5L) != 0) {
        dirtyFlags |= thirdHighlighted ? 0x100L : 0x80L;
      }
      if ((dirtyFlags & 0x5L) != 0) {
        dirtyFlags |= fourthHighlighted ? 0x400L : 0x200L;
      }
      if ((dirtyFlags & 0x5L) != 0) {
        dirtyFlags |= firstHighlighted ? 0x40000L : 0x20000L;
      }
      if ((dirtyFlags & 0x5L) != 0) {
        dirtyFlags |= secondHighlighted ? 0x100000L : 0x80000L;
      }
      // Each color is resolved through the tile's own context, giving either the highlight color
      // or transparent.
      thirdColor = getColorFromResource(this.third,
          thirdHighlighted ? R.color.diva_selected_multivideo : R.color.transparent);
      fourthColor = getColorFromResource(this.fourth,
          fourthHighlighted ? R.color.diva_selected_multivideo : R.color.transparent);
      firstColor = getColorFromResource(this.first,
          firstHighlighted ? R.color.diva_selected_multivideo : R.color.transparent);
      secondColor = getColorFromResource(this.second,
          secondHighlighted ? R.color.diva_selected_multivideo : R.color.transparent);
    }

    if ((dirtyFlags & 0x5L) != 0) {
      // Views are written only when bit 0x1 or 0x4 was set, so a pass with neither changes
      // nothing.
      BindingAdapters.setLayoutConstraintGuideBegin(this.divaGuidelineHorizontal, guidelineHorizontalPercent);
      BindingAdapters.setLayoutConstraintGuideBegin(this.divaGuidelineVertical, guidelineVerticalPercent);
      ViewBindingAdapter.setBackground(this.first, Converters.convertColorToDrawable(firstColor));
      BindingAdapters.setLayoutConstraintBottomToBottomOf(this.first, firstBottomToBottomOf);
      ViewBindingAdapter.setBackground(this.fourth, Converters.convertColorToDrawable(fourthColor));
      ViewBindingAdapter.setBackground(this.second, Converters.convertColorToDrawable(secondColor));
      ViewBindingAdapter.setBackground(this.third, Converters.convertColorToDrawable(thirdColor));
    }
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
