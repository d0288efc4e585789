/*
 * Injects the two fields of a BaseActivity: the help view model it inherits from DefaultActivity,
 * set through DefaultActivity_MembersInjector's static setter, and its fragment injector. Each
 * injectMembers call asks both Providers again, so whether instances are shared depends on how
 * those providers are scoped.
 */
package br.com.miravo.sigaf.view.base;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import br.com.miravo.sigaf.viewmodel.AjudaViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills a BaseActivity with the DefaultActivity help view model and its own fragment injector.
 */
public final class BaseActivity_MembersInjector<D extends ViewDataBinding> implements MembersInjector<BaseActivity<D>> {
  private final Provider<AjudaViewModel> ajudaViewModelProvider;

  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentAndroidInjectorProvider;

  public BaseActivity_MembersInjector(Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentAndroidInjectorProvider) {
    this.ajudaViewModelProvider = ajudaViewModelProvider;
    this.fragmentAndroidInjectorProvider = fragmentAndroidInjectorProvider;
  }

  public static <D extends ViewDataBinding> MembersInjector<BaseActivity<D>> create(
      Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentAndroidInjectorProvider) {
    return new BaseActivity_MembersInjector<D>(ajudaViewModelProvider, fragmentAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(BaseActivity<D> instance) {
    // The inherited field is set first, then the BaseActivity one; both are plain field writes, so
    // each field must be visible to this package.
    DefaultActivity_MembersInjector.injectAjudaViewModel(instance, ajudaViewModelProvider.get());
    injectFragmentAndroidInjector(instance, fragmentAndroidInjectorProvider.get());
  }

  /**
   * Takes BaseActivity<?>, so it works for any binding type D.
   */
  public static void injectFragmentAndroidInjector(BaseActivity<?> instance,
      DispatchingAndroidInjector<Fragment> fragmentAndroidInjector) {
    instance.fragmentAndroidInjector = fragmentAndroidInjector;
  }
}
