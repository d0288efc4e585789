/*
 * A Dagger MembersInjector that fills the injected fields of a PomsActivity. The help view model
 * is set through DefaultActivity's injector, and pomsViewModel is assigned directly. The
 * constructor and create only store the two providers. injectMembers calls get() on each provider
 * every time it runs, so whether instances are shared depends on the provider bindings.
 */
package br.com.miravo.sigaf.view.activity;

import br.com.miravo.sigaf.view.base.DefaultActivity_MembersInjector;
import br.com.miravo.sigaf.viewmodel.AjudaViewModel;
import br.com.miravo.sigaf.viewmodel.PomsViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PomsActivity_MembersInjector implements MembersInjector<PomsActivity> {
  private final Provider<AjudaViewModel> ajudaViewModelProvider;

  private final Provider<PomsViewModel> pomsViewModelProvider;

  public PomsActivity_MembersInjector(Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<PomsViewModel> pomsViewModelProvider) {
    this.ajudaViewModelProvider = ajudaViewModelProvider;
    this.pomsViewModelProvider = pomsViewModelProvider;
  }

  public static MembersInjector<PomsActivity> create(
      Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<PomsViewModel> pomsViewModelProvider) {
    return new PomsActivity_MembersInjector(ajudaViewModelProvider, pomsViewModelProvider);
  }

  @Override
  public void injectMembers(PomsActivity instance) {
    DefaultActivity_MembersInjector.injectAjudaViewModel(instance, ajudaViewModelProvider.get());
    injectPomsViewModel(instance, pomsViewModelProvider.get());
  }

  /**
   * This static method writes the field directly, so pomsViewModel must be visible within the
   * package. It can be called without an injector instance.
   */
  public static void injectPomsViewModel(PomsActivity instance, PomsViewModel pomsViewModel) {
    instance.pomsViewModel = pomsViewModel;
  }
}
