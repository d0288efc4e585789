/*
 * Fills the two view-model fields of a MotivacaoTrabalho2024Activity from Dagger providers. The
 * static create factory and the constructor both just keep the two providers, and nothing is
 * fetched from them until injectMembers runs. That call asks each provider for an instance with
 * get() and hands it to a static setter: the help view model goes through
 * DefaultActivity_MembersInjector, and the activity's own view model goes through
 * injectMotivacaoTrabalhoViewModel. The static setters can also be called directly with an
 * instance built elsewhere.
 */
package br.com.miravo.sigaf.view.activity;

import br.com.miravo.sigaf.view.base.DefaultActivity_MembersInjector;
import br.com.miravo.sigaf.viewmodel.AjudaViewModel;
import br.com.miravo.sigaf.viewmodel.MotivacaoTrabalho2024ViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MotivacaoTrabalho2024Activity_MembersInjector implements MembersInjector<MotivacaoTrabalho2024Activity> {
  // Source of the help view model, read once for each injectMembers call.
  private final Provider<AjudaViewModel> ajudaViewModelProvider;

  // Source of the screen's own view model, also read once for each injectMembers call.
  private final Provider<MotivacaoTrabalho2024ViewModel> motivacaoTrabalhoViewModelProvider;

  public MotivacaoTrabalho2024Activity_MembersInjector(
      Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<MotivacaoTrabalho2024ViewModel> motivacaoTrabalhoViewModelProvider) {
    this.ajudaViewModelProvider = ajudaViewModelProvider;
    this.motivacaoTrabalhoViewModelProvider = motivacaoTrabalhoViewModelProvider;
  }

  public static MembersInjector<MotivacaoTrabalho2024Activity> create(
      Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<MotivacaoTrabalho2024ViewModel> motivacaoTrabalhoViewModelProvider) {
    return new MotivacaoTrabalho2024Activity_MembersInjector(ajudaViewModelProvider, motivacaoTrabalhoViewModelProvider);
  }

  @Override
  public void injectMembers(MotivacaoTrabalho2024Activity instance) {
    // The help view model is set through the DefaultActivity injector's setter, so that field is
    // assigned by the code that owns it rather than duplicated here.
    DefaultActivity_MembersInjector.injectAjudaViewModel(instance, ajudaViewModelProvider.get());
    injectMotivacaoTrabalhoViewModel(instance, motivacaoTrabalhoViewModelProvider.get());
  }

  public static void injectMotivacaoTrabalhoViewModel(
      MotivacaoTrabalho2024Activity instance, MotivacaoTrabalho2024ViewModel motivacaoTrabalhoViewModel) {
    // Direct assignment from this class means the activity field cannot be private; it must stay
    // visible within this package.
    instance.motivacaoTrabalhoViewModel = motivacaoTrabalhoViewModel;
  }
}
