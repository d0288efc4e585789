/*
 * A Dagger MembersInjector for QueixasSonoActivity. injectMembers sets the help view model through
 * DefaultActivity's injector and then assigns queixasSonoViewModel from its provider. Both
 * providers are only stored by the constructor and create, and get() is called on each one for
 * every injection.
 */
package br.com.miravo.sigaf.view.activity;

import br.com.miravo.sigaf.view.base.DefaultActivity_MembersInjector;
import br.com.miravo.sigaf.viewmodel.AjudaViewModel;
import br.com.miravo.sigaf.viewmodel.QueixasSonoViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QueixasSonoActivity_MembersInjector implements MembersInjector<QueixasSonoActivity> {
  private final Provider<AjudaViewModel> ajudaViewModelProvider;

  private final Provider<QueixasSonoViewModel> queixasSonoViewModelProvider;

  public QueixasSonoActivity_MembersInjector(Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<QueixasSonoViewModel> queixasSonoViewModelProvider) {
    this.ajudaViewModelProvider = ajudaViewModelProvider;
    this.queixasSonoViewModelProvider = queixasSonoViewModelProvider;
  }

  public static MembersInjector<QueixasSonoActivity> create(
      Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<QueixasSonoViewModel> queixasSonoViewModelProvider) {
    return new QueixasSonoActivity_MembersInjector(ajudaViewModelProvider, queixasSonoViewModelProvider);
  }

  @Override
  public void injectMembers(QueixasSonoActivity instance) {
    // The base-class field is set before the activity's own field, and each value comes from a
    // fresh provider get().
    DefaultActivity_MembersInjector.injectAjudaViewModel(instance, ajudaViewModelProvider.get());
    injectQueixasSonoViewModel(instance, queixasSonoViewModelProvider.get());
  }

  /**
   * Writes the field directly, so queixasSonoViewModel must be package-visible in
   * QueixasSonoActivity.
   */
  public static void injectQueixasSonoViewModel(QueixasSonoActivity instance,
      QueixasSonoViewModel queixasSonoViewModel) {
    instance.queixasSonoViewModel = queixasSonoViewModel;
  }
}
