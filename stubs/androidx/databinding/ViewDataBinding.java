/*
 * Stand-in for the data-binding runtime's base class, which no registry here serves: a generated
 * binding keeps the root view of its layout.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
