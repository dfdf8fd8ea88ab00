package app.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.e0_2;

import functions.UnaryFunction;

import runtime.Preconditions;

/**
 * Pairs a view model class with the function that builds it from CreationExtras. The factory
 * selects this pair by exact class equality.
 */
public final class ViewModelInitializer<T extends e0_2> {
  @NonNull
  public final Class<T> viewModelClass;

  @NonNull
  public final UnaryFunction<CreationExtras, T> initializer;

  public ViewModelInitializer(@NonNull Class<T> clazz,
      @NonNull UnaryFunction<? super CreationExtras, ? extends T> initializer) {
    super();
    Preconditions.checkNotNullParameter(clazz, "clazz");
    Preconditions.checkNotNullParameter(initializer, "initializer");
    this.viewModelClass = clazz;
    // Unchecked cast. A function that accepts any supertype of CreationExtras and returns a
    // subtype of T can serve as one from CreationExtras to T.
    this.initializer = (UnaryFunction)initializer;
  }

  @NonNull
  public final Class<T> getViewModelClass() {
    return this.viewModelClass;
  }

  @NonNull
  public final UnaryFunction<CreationExtras, T> getInitializer() {
    return this.initializer;
  }
}
