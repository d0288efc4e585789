/*
 * Builds the app's dagger.android injection by hand. androidInjector() returns a
 * DispatchingAndroidInjector whose map goes from activity class to a factory. When asked to
 * inject, each factory builds that activity's *_MembersInjector from Providers and runs
 * injectMembers on the instance. View models get the Application itself as their context. The map
 * is built lazily, on the first androidInjector() call, so no Provider runs before an activity
 * asks to be injected. A Provider field shared by several entries shares only the recipe: each
 * get() builds a fresh view model.
 */
package br.com.miravo.sigaf

import android.app.Application
import androidx.fragment.app.Fragment
import br.com.miravo.sigaf.view.activity.MainActivity
import br.com.miravo.sigaf.view.activity.MainActivity_MembersInjector
import br.com.miravo.sigaf.view.activity.MotivacaoTrabalho2024Activity
import br.com.miravo.sigaf.view.activity.MotivacaoTrabalho2024Activity_MembersInjector
import br.com.miravo.sigaf.view.activity.MotivacaoTrabalhoActivity
import br.com.miravo.sigaf.view.activity.MotivacaoTrabalhoActivity_MembersInjector
import br.com.miravo.sigaf.view.activity.PomsActivity
import br.com.miravo.sigaf.view.activity.PomsActivity_MembersInjector
import br.com.miravo.sigaf.view.activity.PsqiActivity
import br.com.miravo.sigaf.view.activity.PsqiActivity_MembersInjector
import br.com.miravo.sigaf.view.activity.QueixasSonoActivity
import br.com.miravo.sigaf.view.activity.QueixasSonoActivity_MembersInjector
import br.com.miravo.sigaf.view.activity.RadarActivity
import br.com.miravo.sigaf.view.activity.RadarActivity_MembersInjector
import br.com.miravo.sigaf.view.activity.Sf36Activity
import br.com.miravo.sigaf.view.activity.Sf36Activity_MembersInjector
import br.com.miravo.sigaf.view.activity.SonometerActivity
import br.com.miravo.sigaf.view.activity.SonometerActivity_MembersInjector
import br.com.miravo.sigaf.viewmodel.AjudaViewModel
import br.com.miravo.sigaf.viewmodel.ConfigViewModel
import br.com.miravo.sigaf.viewmodel.ConnectionViewModel
import br.com.miravo.sigaf.viewmodel.JornadaViewModel
import br.com.miravo.sigaf.viewmodel.MainViewModel
import br.com.miravo.sigaf.viewmodel.MotivacaoTrabalho2024ViewModel
import br.com.miravo.sigaf.viewmodel.MotivacaoTrabalhoViewModel
import br.com.miravo.sigaf.viewmodel.PomsViewModel
import br.com.miravo.sigaf.viewmodel.PsqiViewModel
import br.com.miravo.sigaf.viewmodel.PvtViewModel
import br.com.miravo.sigaf.viewmodel.QueixasSonoViewModel
import br.com.miravo.sigaf.viewmodel.SamplingViewModel
import br.com.miravo.sigaf.viewmodel.ScreenViewModel
import br.com.miravo.sigaf.viewmodel.Sf36ViewModel
import br.com.miravo.sigaf.viewmodel.SonometroMultViewModel
import br.com.miravo.sigaf.viewmodel.VersaoViewModel
import br.com.miravo.sigaf.viewmodel.VozViewModel
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.DispatchingAndroidInjector_Factory
import dagger.android.HasAndroidInjector
import javax.inject.Provider

/**
 * The app's injector. Each screen with @Inject fields has an entry that creates its view models
 * with the application context and hands them to the screen's *_MembersInjector.
 */
class SigafApplication : Application(), HasAndroidInjector {

    /**
     * Built with both maps empty, so it holds no factory for any fragment class. It is public, and
     * MainActivity and RadarActivity also receive it through fragmentInjector.
     */
    val fragmentAndroidInjector: DispatchingAndroidInjector<Fragment> =
        DispatchingAndroidInjector_Factory.newInstance(emptyMap(), emptyMap())

    /**
     * Wraps the fragment injector so members injectors can take it the same way they take the
     * view-model Providers.
     */
    private val fragmentInjector = Provider { fragmentAndroidInjector }
    /**
     * Passed to seven of the nine entries; MotivacaoTrabalhoActivity and SonometerActivity do not
     * take it.
     */
    private val ajuda = Provider { AjudaViewModel(this) }
    /**
     * Shared by the MainActivity and RadarActivity entries.
     */
    private val main = Provider { MainViewModel(this) }
    /**
     * Shared by the MainActivity and SonometerActivity entries.
     */
    private val sampling = Provider { SamplingViewModel(this) }

    /**
     * by lazy uses its default synchronized mode, so concurrent first calls build one map. By the
     * time it runs, `this` is a constructed Application.
     */
    private val activityInjector: DispatchingAndroidInjector<Any> by lazy {
        // The first map pairs class keys with the factory Providers made by entrada; the second,
        // string-keyed map is left empty.
        DispatchingAndroidInjector_Factory.newInstance<Any>(mapOf(
            entrada<MainActivity> {
                // Arguments are positional, so their order has to follow the parameters of
                // MainActivity_MembersInjector.create.
                MainActivity_MembersInjector.create(ajuda, fragmentInjector,
                    Provider { PvtViewModel(this) }, main, Provider { JornadaViewModel(this) },
                    Provider { ConfigViewModel(this) }, sampling, Provider { ScreenViewModel(this) },
                    Provider { VozViewModel(this) }, Provider { VersaoViewModel(this) }).injectMembers(it)
            },
            entrada<RadarActivity> {
                RadarActivity_MembersInjector.create(ajuda, fragmentInjector, main).injectMembers(it)
            },
            entrada<PomsActivity> {
                PomsActivity_MembersInjector.create(ajuda, Provider { PomsViewModel(this) }).injectMembers(it)
            },
            entrada<PsqiActivity> {
                // Besides its view model, PsqiActivity gets a Context Provider that returns
                // applicationContext on each get().
                PsqiActivity_MembersInjector.create(ajuda, Provider { PsqiViewModel(this) },
                    Provider { applicationContext }).injectMembers(it)
            },
            entrada<QueixasSonoActivity> {
                QueixasSonoActivity_MembersInjector.create(ajuda, Provider { QueixasSonoViewModel(this) })
                    .injectMembers(it)
            },
            entrada<Sf36Activity> {
                Sf36Activity_MembersInjector.create(ajuda, Provider { Sf36ViewModel(this) }).injectMembers(it)
            },
            entrada<MotivacaoTrabalhoActivity> {
                MotivacaoTrabalhoActivity_MembersInjector.create(Provider { MotivacaoTrabalhoViewModel(this) })
                    .injectMembers(it)
            },
            entrada<MotivacaoTrabalho2024Activity> {
                MotivacaoTrabalho2024Activity_MembersInjector.create(ajuda,
                    Provider { MotivacaoTrabalho2024ViewModel(this) }).injectMembers(it)
            },
            entrada<SonometerActivity> {
                // SonometerActivity takes the sampling Provider shared with MainActivity, plus its
                // own two view models, and no ajuda.
                SonometerActivity_MembersInjector.create(Provider { SonometroMultViewModel(this) }, sampling,
                    Provider { ConnectionViewModel(this) }).injectMembers(it)
            }
        ), emptyMap())
    }

    /**
     * Dagger's AndroidInjection asks the Application for this; the first call triggers building
     * the lazy map.
     */
    override fun androidInjector(): AndroidInjector<Any> = activityInjector

    /**
     * reified T supplies the class used as the map key, and crossinline lets injetar be called
     * from inside the nested lambdas. Example: entrada<PomsActivity> { ... } yields
     * PomsActivity::class.java paired with a Provider of a factory for PomsActivity.
     */
    private inline fun <reified T : Any> entrada(crossinline injetar: (T) -> Unit):
            Pair<Class<*>, Provider<AndroidInjector.Factory<*>>> =
        T::class.java to Provider<AndroidInjector.Factory<*>> {
            // The factory ignores the instance passed to create and returns an injector whose
            // inject runs injetar on the activity it receives. Each get() on the Provider builds a
            // new factory.
            AndroidInjector.Factory<T> { AndroidInjector<T> { instancia -> injetar(instancia) } }
        }
}
