/*
 * Defines a bag of extra values keyed by typed Key objects, stored in an insertion-ordered map
 * that subclasses read and fill. Each subclass chooses how get resolves a key; Empty returns null
 * for every non-null key.
 */
package app.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CreationExtras {
  public final Map<CreationExtras.Key<?>, Object> extras = new LinkedHashMap<>();

  @Nullable
  public abstract <T> T get(@NonNull CreationExtras.Key<T> key);

  @NonNull
  public final Map<CreationExtras.Key<?>, Object> getExtras() {
    return extras;
  }

  public interface Key<T> {
  }

  public static final class Empty extends CreationExtras {
    @NonNull
    public static final CreationExtras.Empty INSTANCE = new CreationExtras.Empty();

    @Override
    @Nullable
    public <T> T get(@NonNull CreationExtras.Key<T> key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return null;
    }
  }
}
