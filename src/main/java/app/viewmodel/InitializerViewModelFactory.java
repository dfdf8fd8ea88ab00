package app.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public final class InitializerViewModelFactory implements ViewModelProvider.Factory {
  @NonNull
  public final ViewModelInitializer<?>[] initializers;

  /**
   * The array is stored as given, without a copy.
   */
  public InitializerViewModelFactory(@NonNull ViewModelInitializer<?>... initializers) {
    super();
    Intrinsics.checkNotNullParameter(initializers, "initializers");
    this.initializers = initializers;
  }

  @Override
  @NonNull
  public <T extends ViewModel> T create(@NonNull Class<T> modelClass, @NonNull CreationExtras extras) {
    Intrinsics.checkNotNullParameter(modelClass, "modelClass");
    Intrinsics.checkNotNullParameter(extras, "extras");
    Object viewModel = null;
    int count = this.initializers.length;

    // The last initializer registered for the requested class wins.
    for(int index = 0; index < count; ++index) {
      ViewModelInitializer<?> initializer = this.initializers[index];
      // Classes must be equal, so an initializer for a subclass or superclass never matches. Every
      // matching initializer runs. A later match whose result is not a ViewModel resets viewModel to
      // null, which ends in the exception below.
      if (Intrinsics.areEqual(initializer.getViewModelClass(), modelClass)) {
        Object created = initializer.getInitializer().invoke(extras);
        viewModel = (ViewModel)(created instanceof ViewModel ? created : null);
      }
    }

    if (viewModel != null) {
      return (T) viewModel;
    } else {
      throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
    }
  }

  @Override
  public ViewModel create(Class modelClass) {
    return ViewModelProvider.Factory.super.create(modelClass);
  }
}
