package androidx.databinding;

/**
 * Kept by hand in the form the data-binding compiler writes: the mapper DataBindingUtil loads,
 * holding the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new br.com.miravo.sigaf.DataBinderMapperImpl());
  }
}
