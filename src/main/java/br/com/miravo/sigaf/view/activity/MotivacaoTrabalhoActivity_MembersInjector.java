/*
 * Sets the single MotivacaoTrabalhoViewModel field of a MotivacaoTrabalhoActivity from a Dagger
 * provider. create and the constructor only store the provider. Each injectMembers call then
 * fetches an instance with get() and passes it to the static setter, which other code can also
 * call directly.
 */
package br.com.miravo.sigaf.view.activity;

import br.com.miravo.sigaf.viewmodel.MotivacaoTrabalhoViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MotivacaoTrabalhoActivity_MembersInjector implements MembersInjector<MotivacaoTrabalhoActivity> {
  // Queried once on every injectMembers call, so whether instances are shared depends on how the
  // provider is bound.
  private final Provider<MotivacaoTrabalhoViewModel> motivacaoTrabalhoViewModelProvider;

  public MotivacaoTrabalhoActivity_MembersInjector(
      Provider<MotivacaoTrabalhoViewModel> motivacaoTrabalhoViewModelProvider) {
    this.motivacaoTrabalhoViewModelProvider = motivacaoTrabalhoViewModelProvider;
  }

  public static MembersInjector<MotivacaoTrabalhoActivity> create(
      Provider<MotivacaoTrabalhoViewModel> motivacaoTrabalhoViewModelProvider) {
    return new MotivacaoTrabalhoActivity_MembersInjector(motivacaoTrabalhoViewModelProvider);
  }

  @Override
  public void injectMembers(MotivacaoTrabalhoActivity instance) {
    injectMotivacaoTrabalhoViewModel(instance, motivacaoTrabalhoViewModelProvider.get());
  }

  public static void injectMotivacaoTrabalhoViewModel(
      MotivacaoTrabalhoActivity instance, MotivacaoTrabalhoViewModel motivacaoTrabalhoViewModel) {
    // Plain field assignment, so the activity's field must not be private.
    instance.motivacaoTrabalhoViewModel = motivacaoTrabalhoViewModel;
  }
}
