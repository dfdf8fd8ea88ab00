// Stand-in for androidx.lifecycle.ViewModel (lifecycle-viewmodel AAR) under the obfuscated name
// app/viewmodel calls it by.
package androidx.lifecycle;

public abstract class e0_2 {
}
