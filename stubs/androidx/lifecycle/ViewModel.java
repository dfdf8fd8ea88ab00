// Stand-in for androidx.lifecycle.ViewModel (lifecycle-viewmodel AAR).
package androidx.lifecycle;

public abstract class ViewModel {
}
