/*
 * Stand-in for the data binding compiler's android.databinding.DataBindingComponent: the layouts
 * here use only static binding adapters, so the component has no members and may be null.
 */
package android.databinding;

public interface DataBindingComponent {
}
