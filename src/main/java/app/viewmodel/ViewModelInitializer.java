/*
 * Pairs a ViewModel class with a function that builds an instance from CreationExtras.
 * InitializerViewModelFactory scans its initializers and compares getViewModelClass to the
 * requested class by equality. On a match it calls getInitializer with the factory's extras to
 * create the instance.
 */
package app.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelInitializer<T extends ViewModel> {
  @NonNull
  public final Class<T> viewModelClass;

  @NonNull
  public final Function1<CreationExtras, T> initializer;

  public ViewModelInitializer(@NonNull Class<T> clazz,
      @NonNull Function1<? super CreationExtras, ? extends T> initializer) {
    super();
    Intrinsics.checkNotNullParameter(clazz, "clazz");
    Intrinsics.checkNotNullParameter(initializer, "initializer");
    this.viewModelClass = clazz;
    this.initializer = (Function1)initializer;
  }

  @NonNull
  public final Class<T> getViewModelClass() {
    return this.viewModelClass;
  }

  @NonNull
  public final Function1<CreationExtras, T> getInitializer() {
    return this.initializer;
  }
}
