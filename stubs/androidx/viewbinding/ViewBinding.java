// Stands in for the androidx.viewbinding library (not served here): what a generated view binding implements.
package androidx.viewbinding;

public interface ViewBinding {
    android.view.View getRoot();
}
