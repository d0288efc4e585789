package br.com.miravo.sigaf.view.base;

import br.com.miravo.sigaf.viewmodel.AjudaViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the help view model of a DefaultActivity. The screens' own injectors call the static
 * method for this inherited field.
 */
public final class DefaultActivity_MembersInjector implements MembersInjector<DefaultActivity> {
  private final Provider<AjudaViewModel> ajudaViewModelProvider;

  public DefaultActivity_MembersInjector(Provider<AjudaViewModel> ajudaViewModelProvider) {
    this.ajudaViewModelProvider = ajudaViewModelProvider;
  }

  public static MembersInjector<DefaultActivity> create(
      Provider<AjudaViewModel> ajudaViewModelProvider) {
    return new DefaultActivity_MembersInjector(ajudaViewModelProvider);
  }

  @Override
  public void injectMembers(DefaultActivity instance) {
    injectAjudaViewModel(instance, ajudaViewModelProvider.get());
  }

  public static void injectAjudaViewModel(DefaultActivity instance, AjudaViewModel ajudaViewModel) {
    instance.ajudaViewModel = ajudaViewModel;
  }
}
