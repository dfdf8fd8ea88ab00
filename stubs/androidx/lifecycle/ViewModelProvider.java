// Stand-in for androidx.lifecycle.ViewModelProvider (lifecycle-viewmodel AAR): its Factory, with
// create(Class) and create(Class, extras). create(Class) has the library's default body: a factory
// that needs CreationExtras cannot create without them.
package androidx.lifecycle;

import app.viewmodel.CreationExtras;

public final class ViewModelProvider {
    /**
     * Unlike the library, create(Class, extras) has no default body here.
     */
    public interface Factory {
        default <T extends ViewModel> T create(Class<T> modelClass) {
            throw new UnsupportedOperationException("Factory.create(String) is unsupported. This Factory requires CreationExtras to be passed into create method.");
        }

        <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras);
    }
}
