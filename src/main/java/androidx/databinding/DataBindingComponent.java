package androidx.databinding;

/**
 * The component the data-binding compiler generates for the app. Every binding adapter of this
 * tree is static, so it has no getters.
 */
public interface DataBindingComponent {
}
