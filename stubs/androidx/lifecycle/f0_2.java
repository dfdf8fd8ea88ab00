// Stand-in for androidx.lifecycle.ViewModelProvider (lifecycle-viewmodel AAR) under the obfuscated
// name app/viewmodel calls it by; b_2 is its Factory: a = create(Class), b = create(Class, extras).
package androidx.lifecycle;

import app.viewmodel.CreationExtras;

public final class f0_2 {
    public interface b_2 {
        <T extends e0_2> T a(Class<T> modelClass);

        <T extends e0_2> T b(Class<T> modelClass, CreationExtras extras);
    }
}
