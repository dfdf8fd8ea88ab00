package app.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import runtime.ConstructorMarker;
import runtime.Preconditions;

public final class MutableCreationExtras extends CreationExtras {
  public MutableCreationExtras(@NonNull CreationExtras initialExtras) {
    super();
    Preconditions.checkNotNullParameter(initialExtras, "initialExtras");
    // Entries are copied once. Later puts into either map do not appear in the other, though keys
    // and values are shared.
    this.getExtras().putAll(initialExtras.getExtras());
  }

  @Override
  @Nullable
  public <T> T get(@NonNull CreationExtras.Key<T> key) {
    Preconditions.checkNotNullParameter(key, "key");
    return (T) this.getExtras().get(key);
  }

  /**
   * A null value is stored, and get then returns null just as for an absent key.
   */
  public final <T> void set(@NonNull CreationExtras.Key<T> key, @Nullable T t) {
    Preconditions.checkNotNullParameter(key, "key");
    this.getExtras().put(key, t);
  }

  // Bit 0 of the mask selects the empty extras instead of the given ones.
  public MutableCreationExtras(CreationExtras initialExtras, int mask, ConstructorMarker marker) {
    this((mask & 1) != 0 ? CreationExtras.Empty.INSTANCE : initialExtras);
  }

  public MutableCreationExtras() {
    // The null argument is never used, because mask bit 0 substitutes Empty.INSTANCE.
    this(null, 1, null);
  }
}
