/*
 * Fills a MainActivity through Dagger's MembersInjector. Ten providers are kept at construction,
 * and injectMembers takes one value from each and assigns it to its field: first the two fields
 * declared in base classes, then MainActivity's eight view models. Each static inject method
 * writes one field and can be called alone, which is how the base-class fields are set through
 * DefaultActivity_MembersInjector and BaseActivity_MembersInjector. No provider is asked for a
 * value until injectMembers runs.
 */
package br.com.miravo.sigaf.view.activity;

import androidx.fragment.app.Fragment;

import br.com.miravo.sigaf.view.base.BaseActivity_MembersInjector;
import br.com.miravo.sigaf.view.base.DefaultActivity_MembersInjector;
import br.com.miravo.sigaf.viewmodel.AjudaViewModel;
import br.com.miravo.sigaf.viewmodel.ConfigViewModel;
import br.com.miravo.sigaf.viewmodel.JornadaViewModel;
import br.com.miravo.sigaf.viewmodel.MainViewModel;
import br.com.miravo.sigaf.viewmodel.PvtViewModel;
import br.com.miravo.sigaf.viewmodel.SamplingViewModel;
import br.com.miravo.sigaf.viewmodel.ScreenViewModel;
import br.com.miravo.sigaf.viewmodel.VersaoViewModel;
import br.com.miravo.sigaf.viewmodel.VozViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills a MainActivity with the fields of its two base classes (DefaultActivity's AjudaViewModel,
 * BaseActivity's fragment injector) and then its own view models.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Feeds a field declared in DefaultActivity, so MainActivity gets it without declaring it.
   */
  private final Provider<AjudaViewModel> ajudaViewModelProvider;

  /**
   * The fragment injector for BaseActivity's field, typed to Fragment from androidx.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentAndroidInjectorProvider;

  private final Provider<PvtViewModel> pvtViewModelProvider;

  /**
   * Supplies the field named plainly viewModel, which holds the MainViewModel.
   */
  private final Provider<MainViewModel> viewModelProvider;

  private final Provider<JornadaViewModel> jornadaViewModelProvider;

  private final Provider<ConfigViewModel> configViewModelProvider;

  private final Provider<SamplingViewModel> samplingViewModelProvider;

  private final Provider<ScreenViewModel> screenViewModelProvider;

  private final Provider<VozViewModel> vozViewModelProvider;

  private final Provider<VersaoViewModel> versaoViewModelProvider;

  /**
   * Every provider has a distinct type, so a misplaced argument fails to build; nothing is fetched
   * yet.
   */
  public MainActivity_MembersInjector(Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentAndroidInjectorProvider,
      Provider<PvtViewModel> pvtViewModelProvider, Provider<MainViewModel> viewModelProvider,
      Provider<JornadaViewModel> jornadaViewModelProvider,
      Provider<ConfigViewModel> configViewModelProvider,
      Provider<SamplingViewModel> samplingViewModelProvider,
      Provider<ScreenViewModel> screenViewModelProvider,
      Provider<VozViewModel> vozViewModelProvider,
      Provider<VersaoViewModel> versaoViewModelProvider) {
    this.ajudaViewModelProvider = ajudaViewModelProvider;
    this.fragmentAndroidInjectorProvider = fragmentAndroidInjectorProvider;
    this.pvtViewModelProvider = pvtViewModelProvider;
    this.viewModelProvider = viewModelProvider;
    this.jornadaViewModelProvider = jornadaViewModelProvider;
    this.configViewModelProvider = configViewModelProvider;
    this.samplingViewModelProvider = samplingViewModelProvider;
    this.screenViewModelProvider = screenViewModelProvider;
    this.vozViewModelProvider = vozViewModelProvider;
    this.versaoViewModelProvider = versaoViewModelProvider;
  }

  /**
   * Only forwards to the constructor, so create and new give the same injector.
   */
  public static MembersInjector<MainActivity> create(
      Provider<AjudaViewModel> ajudaViewModelProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentAndroidInjectorProvider,
      Provider<PvtViewModel> pvtViewModelProvider, Provider<MainViewModel> viewModelProvider,
      Provider<JornadaViewModel> jornadaViewModelProvider,
      Provider<ConfigViewModel> configViewModelProvider,
      Provider<SamplingViewModel> samplingViewModelProvider,
      Provider<ScreenViewModel> screenViewModelProvider,
      Provider<VozViewModel> vozViewModelProvider,
      Provider<VersaoViewModel> versaoViewModelProvider) {
    return new MainActivity_MembersInjector(ajudaViewModelProvider, fragmentAndroidInjectorProvider,
        pvtViewModelProvider, viewModelProvider, jornadaViewModelProvider, configViewModelProvider,
        samplingViewModelProvider, screenViewModelProvider, vozViewModelProvider,
        versaoViewModelProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Base-class fields first, then the subclass fields in declaration order.
    DefaultActivity_MembersInjector.injectAjudaViewModel(instance, ajudaViewModelProvider.get());
    // Each get() runs here, so every view model is obtained at injection time. If one provider
    // throws, the fields after it stay unset.
    BaseActivity_MembersInjector.injectFragmentAndroidInjector(instance, fragmentAndroidInjectorProvider.get());
    injectPvtViewModel(instance, pvtViewModelProvider.get());
    // The MainViewModel goes to the field named viewModel.
    injectViewModel(instance, viewModelProvider.get());
    injectJornadaViewModel(instance, jornadaViewModelProvider.get());
    injectConfigViewModel(instance, configViewModelProvider.get());
    injectSamplingViewModel(instance, samplingViewModelProvider.get());
    injectScreenViewModel(instance, screenViewModelProvider.get());
    injectVozViewModel(instance, vozViewModelProvider.get());
    // Once this returns, all ten fields are set.
    injectVersaoViewModel(instance, versaoViewModelProvider.get());
  }

  /**
   * Assigns the field directly, so it must not be private and must be visible from this package; a
   * second call replaces the value.
   */
  public static void injectPvtViewModel(MainActivity instance, PvtViewModel pvtViewModel) {
    instance.pvtViewModel = pvtViewModel;
  }

  public static void injectViewModel(MainActivity instance, MainViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectJornadaViewModel(MainActivity instance,
      JornadaViewModel jornadaViewModel) {
    instance.jornadaViewModel = jornadaViewModel;
  }

  public static void injectConfigViewModel(MainActivity instance,
      ConfigViewModel configViewModel) {
    instance.configViewModel = configViewModel;
  }

  public static void injectSamplingViewModel(MainActivity instance,
      SamplingViewModel samplingViewModel) {
    instance.samplingViewModel = samplingViewModel;
  }

  public static void injectScreenViewModel(MainActivity instance,
      ScreenViewModel screenViewModel) {
    instance.screenViewModel = screenViewModel;
  }

  public static void injectVozViewModel(MainActivity instance, VozViewModel vozViewModel) {
    instance.vozViewModel = vozViewModel;
  }

  public static void injectVersaoViewModel(MainActivity instance,
      VersaoViewModel versaoViewModel) {
    instance.versaoViewModel = versaoViewModel;
  }
}
