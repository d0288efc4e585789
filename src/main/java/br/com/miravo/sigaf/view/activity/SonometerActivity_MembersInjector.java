/*
 * A Dagger MembersInjector for SonometerActivity that fills three view model fields:
 * sonometroMultViewModel, samplingViewModel and connectionViewModel. Unlike the other injectors in
 * this package, it calls no DefaultActivity or BaseActivity injector, so only fields declared on
 * this activity are set. The providers are stored by the constructor and create, and each is asked
 * for a value on every injectMembers call.
 */
package br.com.miravo.sigaf.view.activity;

import br.com.miravo.sigaf.viewmodel.ConnectionViewModel;
import br.com.miravo.sigaf.viewmodel.SamplingViewModel;
import br.com.miravo.sigaf.viewmodel.SonometroMultViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SonometerActivity_MembersInjector implements MembersInjector<SonometerActivity> {
  private final Provider<SonometroMultViewModel> sonometroMultViewModelProvider;

  private final Provider<SamplingViewModel> samplingViewModelProvider;

  private final Provider<ConnectionViewModel> connectionViewModelProvider;

  public SonometerActivity_MembersInjector(
      Provider<SonometroMultViewModel> sonometroMultViewModelProvider,
      Provider<SamplingViewModel> samplingViewModelProvider,
      Provider<ConnectionViewModel> connectionViewModelProvider) {
    this.sonometroMultViewModelProvider = sonometroMultViewModelProvider;
    this.samplingViewModelProvider = samplingViewModelProvider;
    this.connectionViewModelProvider = connectionViewModelProvider;
  }

  public static MembersInjector<SonometerActivity> create(
      Provider<SonometroMultViewModel> sonometroMultViewModelProvider,
      Provider<SamplingViewModel> samplingViewModelProvider,
      Provider<ConnectionViewModel> connectionViewModelProvider) {
    return new SonometerActivity_MembersInjector(sonometroMultViewModelProvider, samplingViewModelProvider, connectionViewModelProvider);
  }

  @Override
  public void injectMembers(SonometerActivity instance) {
    // The fields are set one after another in this order. Each provider's get() runs during
    // injection, so a provider that fails stops the remaining assignments.
    injectSonometroMultViewModel(instance, sonometroMultViewModelProvider.get());
    injectSamplingViewModel(instance, samplingViewModelProvider.get());
    injectConnectionViewModel(instance, connectionViewModelProvider.get());
  }

  /**
   * Each of the three static setters writes one field directly, so those fields must be
   * package-visible in SonometerActivity. A setter can also be called alone to replace one view
   * model.
   */
  public static void injectSonometroMultViewModel(SonometerActivity instance,
      SonometroMultViewModel sonometroMultViewModel) {
    instance.sonometroMultViewModel = sonometroMultViewModel;
  }

  public static void injectSamplingViewModel(SonometerActivity instance,
      SamplingViewModel samplingViewModel) {
    instance.samplingViewModel = samplingViewModel;
  }

  public static void injectConnectionViewModel(SonometerActivity instance,
      ConnectionViewModel connectionViewModel) {
    instance.connectionViewModel = connectionViewModel;
  }
}
