/*
 * A Dagger MembersInjector for RadarActivity that fills fields declared at three levels. It sets
 * the help view model through DefaultActivity's injector and the fragment
 * DispatchingAndroidInjector through BaseActivity's injector. It then sets the activity's own
 * viewModel, which is a MainViewModel. All three providers are stored at construction and queried
 * again on each injectMembers call.
 */
package br.com.miravo.sigaf.view.activity;

import androidx.fragment.app.Fragment;

import br.com.miravo.sigaf.view.base.BaseActivity_MembersInjector;
import br.com.miravo.sigaf.view.base.DefaultActivity_MembersInjector;
import br.com.miravo.sigaf.viewmodel.AjudaViewModel;
import br.com.miravo.sigaf.viewmodel.MainViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class RadarActivity_MembersInjector implements MembersInjector<RadarActivity> {
  private final Provider<AjudaViewModel> ajudaViewModelProvider;

  /**
   * Provides the dagger.android injector that fragments hosted by this activity use to receive
   * their own dependencies.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentAndroidInjectorProvider;

  private final Provider<MainViewModel> viewModelProvider;

  public RadarActivity_MembersInjector(Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentAndroidInjectorProvider,
      Provider<MainViewModel> viewModelProvider) {
    this.ajudaViewModelProvider = ajudaViewModelProvider;
    this.fragmentAndroidInjectorProvider = fragmentAndroidInjectorProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<RadarActivity> create(
      Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentAndroidInjectorProvider,
      Provider<MainViewModel> viewModelProvider) {
    return new RadarActivity_MembersInjector(ajudaViewModelProvider, fragmentAndroidInjectorProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(RadarActivity instance) {
    // The order runs from the outermost base class to the activity's own field, and each value
    // comes from a fresh provider get().
    DefaultActivity_MembersInjector.injectAjudaViewModel(instance, ajudaViewModelProvider.get());
    BaseActivity_MembersInjector.injectFragmentAndroidInjector(instance, fragmentAndroidInjectorProvider.get());
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Assigns a MainViewModel to RadarActivity.viewModel directly, so that field must be
   * package-visible.
   */
  public static void injectViewModel(RadarActivity instance, MainViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
