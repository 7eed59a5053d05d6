package androidx.databinding;

/** The app-level mapper that DataBindingUtil loads: it joins the library's own mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.renrovo.divaandroidlib.DataBinderMapperImpl());
  }
}
