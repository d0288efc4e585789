package androidx.databinding;

/**
 * Kept by hand in the form the data-binding compiler writes: the app declares no binding
 * adapters, so the component has no members.
 */
public interface DataBindingComponent {
}
