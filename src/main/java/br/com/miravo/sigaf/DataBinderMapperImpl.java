package br.com.miravo.sigaf;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.miravo.sigaf.databinding.ActivityMainBinding;
import br.com.miravo.sigaf.databinding.ActivityRadarBinding;

/**
 * Kept by hand in the form the data-binding compiler writes: layout id -> binding. The layouts are
 * plain (no <layout> root, so no binding tags): the layout id alone chooses the binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.activity_main) {
      return new ActivityMainBinding(component, view);
    }
    if (layoutId == R.layout.activity_radar) {
      return new ActivityRadarBinding(component, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // No layout here has a <merge> root.
    return views != null && views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/activity_main_0".equals(tag) ? R.layout.activity_main : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return localId == ActivityMainBinding.VIEW_MODEL ? "viewModel" : localId == 0 ? "_all" : null;
  }
}
