/*
 * Stand-in for the data binding runtime's android.databinding.DataBindingUtil. The layout
 * pb_foo_bar is bound by com.galrero.pbmobile.databinding.PbFooBarBinding, the class the data
 * binding compiler generates for it (found here by name, as its generated mapper would). The
 * layouts are kept in the form that compiler leaves them: no <layout>/<data> wrapper, the root
 * tagged "layout/pb_foo_bar_0" and every bound view "binding_<n>", n being the index the binding
 * class reads.
 */
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    /**
     * Always null here; the library's class returns whatever setDefaultComponent last stored,
     * which is null until it is called.
     */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Only the parent's last child is bound here. The library binds every view the inflation
        // added, since a <merge> root gives several, and it treats a null parent as not attaching.
        return bind(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view, layoutId, bindingComponent);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(0), layoutId, getDefaultComponent());
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, int layoutId, DataBindingComponent bindingComponent) {
        StringBuilder className = new StringBuilder("com.galrero.pbmobile.databinding.");
        for (String word : root.getResources().getResourceEntryName(layoutId).split("_")) {
            className.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        try {
            return (T) Class.forName(className.append("Binding").toString())
                    .getMethod("bind", View.class, DataBindingComponent.class).invoke(null, root, bindingComponent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot bind layout " + className, e);
        }
    }
}
