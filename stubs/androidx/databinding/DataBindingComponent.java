// Stand-in for androidx.databinding's DataBindingComponent (databinding runtime), which no registry
// serves. The app declares no binding adapters that need an instance, so it has no members.
package androidx.databinding;

/** Holds the binding adapter instances of a binding. */
public interface DataBindingComponent {
}
