/*
 * Extends CreationExtras with a writable set. It starts from a copy of another extras object's
 * entries, or from no entries when built with no arguments. Reads and writes go straight to the
 * inherited map.
 */
package app.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MutableCreationExtras extends CreationExtras {
  public MutableCreationExtras(@NonNull CreationExtras initialExtras) {
    super();
    Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
    // putAll copies the entries once, so later changes to initialExtras are not seen here.
    this.getExtras().putAll(initialExtras.getExtras());
  }

  @Override
  @Nullable
  public <T> T get(@NonNull CreationExtras.Key<T> key) {
    Intrinsics.checkNotNullParameter(key, "key");
    // Returns null both for an absent key and for a key set to null. The cast is unchecked, so a
    // value of the wrong type only fails where the caller uses it.
    return (T) this.getExtras().get(key);
  }

  public final <T> void set(@NonNull CreationExtras.Key<T> key, @Nullable T t) {
    Intrinsics.checkNotNullParameter(key, "key");
    this.getExtras().put(key, t);
  }

  // Bit 0 of the mask selects the empty extras instead of the given ones.
  public MutableCreationExtras(CreationExtras initialExtras, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? CreationExtras.Empty.INSTANCE : initialExtras);
  }

  public MutableCreationExtras() {
    this(null, 1, null);
  }
}
