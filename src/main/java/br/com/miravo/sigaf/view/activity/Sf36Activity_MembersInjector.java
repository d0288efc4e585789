/*
 * A Dagger MembersInjector for Sf36Activity. injectMembers sets the help view model through
 * DefaultActivity's injector, then assigns sf36ViewModel. Both come from providers that the
 * constructor and create only store and that are asked again on each injection.
 */
package br.com.miravo.sigaf.view.activity;

import br.com.miravo.sigaf.view.base.DefaultActivity_MembersInjector;
import br.com.miravo.sigaf.viewmodel.AjudaViewModel;
import br.com.miravo.sigaf.viewmodel.Sf36ViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Sf36Activity_MembersInjector implements MembersInjector<Sf36Activity> {
  private final Provider<AjudaViewModel> ajudaViewModelProvider;

  private final Provider<Sf36ViewModel> sf36ViewModelProvider;

  public Sf36Activity_MembersInjector(Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<Sf36ViewModel> sf36ViewModelProvider) {
    this.ajudaViewModelProvider = ajudaViewModelProvider;
    this.sf36ViewModelProvider = sf36ViewModelProvider;
  }

  public static MembersInjector<Sf36Activity> create(Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<Sf36ViewModel> sf36ViewModelProvider) {
    return new Sf36Activity_MembersInjector(ajudaViewModelProvider, sf36ViewModelProvider);
  }

  @Override
  public void injectMembers(Sf36Activity instance) {
    // The base-class field is filled first, then the activity's own view model.
    DefaultActivity_MembersInjector.injectAjudaViewModel(instance, ajudaViewModelProvider.get());
    injectSf36ViewModel(instance, sf36ViewModelProvider.get());
  }

  /**
   * Writes the field directly, so sf36ViewModel must be package-visible in Sf36Activity.
   */
  public static void injectSf36ViewModel(Sf36Activity instance, Sf36ViewModel sf36ViewModel) {
    instance.sf36ViewModel = sf36ViewModel;
  }
}
