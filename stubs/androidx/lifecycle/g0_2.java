// Stand-in for the default body of androidx.lifecycle.ViewModelProvider.Factory.create(Class)
// (lifecycle-viewmodel AAR), under the obfuscated name app/viewmodel calls: a factory that needs
// CreationExtras cannot create without them.
package androidx.lifecycle;

public final class g0_2 {
    public static <T extends e0_2> T a(f0_2.b_2 factory, Class<T> modelClass) {
        throw new UnsupportedOperationException("Factory.create(String) is unsupported. This Factory requires CreationExtras to be passed into create method.");
    }
}
