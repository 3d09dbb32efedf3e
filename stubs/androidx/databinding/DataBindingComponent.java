// Stand-in for the androidx databinding runtime: the component handed to bindings (the app defines
// no binding adapters that need one).
package androidx.databinding;

public interface DataBindingComponent {
}
