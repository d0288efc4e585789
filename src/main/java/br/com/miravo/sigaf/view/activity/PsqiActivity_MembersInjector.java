/*
 * A Dagger MembersInjector for PsqiActivity. It fills three fields from providers stored at
 * construction: the help view model through DefaultActivity's injector, then psqiViewModel, then
 * context. Each injectMembers call asks every provider again, and the provider bindings decide
 * which Context and which view model instances arrive.
 */
package br.com.miravo.sigaf.view.activity;

import android.content.Context;

import br.com.miravo.sigaf.view.base.DefaultActivity_MembersInjector;
import br.com.miravo.sigaf.viewmodel.AjudaViewModel;
import br.com.miravo.sigaf.viewmodel.PsqiViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PsqiActivity_MembersInjector implements MembersInjector<PsqiActivity> {
  private final Provider<AjudaViewModel> ajudaViewModelProvider;

  private final Provider<PsqiViewModel> psqiViewModelProvider;

  /**
   * Supplies the value written to PsqiActivity.context. Whether that is the application context or
   * another one is decided by the binding, not here.
   */
  private final Provider<Context> contextProvider;

  public PsqiActivity_MembersInjector(Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<PsqiViewModel> psqiViewModelProvider, Provider<Context> contextProvider) {
    this.ajudaViewModelProvider = ajudaViewModelProvider;
    this.psqiViewModelProvider = psqiViewModelProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<PsqiActivity> create(
      Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<PsqiViewModel> psqiViewModelProvider, Provider<Context> contextProvider) {
    return new PsqiActivity_MembersInjector(ajudaViewModelProvider, psqiViewModelProvider, contextProvider);
  }

  @Override
  public void injectMembers(PsqiActivity instance) {
    // The base-class field is set first, then the activity's own fields in declaration order.
    DefaultActivity_MembersInjector.injectAjudaViewModel(instance, ajudaViewModelProvider.get());
    injectPsqiViewModel(instance, psqiViewModelProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectPsqiViewModel(PsqiActivity instance, PsqiViewModel psqiViewModel) {
    instance.psqiViewModel = psqiViewModel;
  }

  /**
   * Assigns the field directly, so PsqiActivity.context must be package-visible for this to
   * compile.
   */
  public static void injectContext(PsqiActivity instance, Context context) {
    instance.context = context;
  }
}
