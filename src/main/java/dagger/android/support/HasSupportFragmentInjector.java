/*
 * Stand-in for dagger-android-support's HasSupportFragmentInjector, typed on the androidx Fragment.
 * The dagger-android-support 2.23.2 artifact is built on the old support library Fragment, so the
 * one interface BaseActivity uses is kept here by hand.
 */
package dagger.android.support;

import androidx.fragment.app.Fragment;

import dagger.android.AndroidInjector;

/** A type that can inject androidx Fragments through the returned injector. */
public interface HasSupportFragmentInjector {

  /** Returns an {@link AndroidInjector} of {@link Fragment}s. */
  AndroidInjector<Fragment> supportFragmentInjector();
}
