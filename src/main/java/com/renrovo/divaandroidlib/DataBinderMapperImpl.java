/*
 * Maps the one data-bound layout, diva_fragment_multivideo, to its binding class for the data
 * binding runtime. A layout id goes through INTERNAL_LAYOUT_ID_LOOKUP to a local constant. The
 * root view's tag is then checked against the one accepted tag, and a
 * DivaFragmentMultivideoBindingImpl is built. The two nested lookups answer the reverse questions:
 * tag to layout id, and variable id to name.
 */
package com.renrovo.divaandroidlib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrovo.divaandroidlib.databinding.DivaFragmentMultivideoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  private static final int LAYOUT_DIVAFRAGMENTMULTIVIDEO = 1;

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.diva_fragment_multivideo, LAYOUT_DIVAFRAGMENTMULTIVIDEO);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is returned as a dependency, so the runtime also consults it for
    // layouts this mapper does not know.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an unknown layout id. The positive check below lets foreign
    // layouts fall through to null, leaving them to other mappers.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIVAFRAGMENTMULTIVIDEO: {
          // Only the tag "layout/diva_fragment_multivideo_0" is accepted; a known layout with any
          // other tag is rejected instead of returning null.
          if ("layout/diva_fragment_multivideo_0".equals(tag)) {
            return new DivaFragmentMultivideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for diva_fragment_multivideo is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A known tag gives R.layout.diva_fragment_multivideo; a null or unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Names are indexed by variable id: 0 "_all", 1 "handlers", 2 "state". Any other id gives
    // null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "handlers");
      sKeys.put(2, "state");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/diva_fragment_multivideo_0", R.layout.diva_fragment_multivideo);
    }
  }
}
