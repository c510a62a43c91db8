// Stand-in for androidx.databinding's DataBindingUtil (databinding runtime), which no registry
// serves. With no generated mapper, it finds the binding of a layout by the generated names: for
// layout fragment_foo_bar, the class FragmentFooBarBindingImpl (or a concrete FragmentFooBarBinding)
// in the "databinding" package beside the caller or in one of the caller's parent packages.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Locale;

public class DataBindingUtil {
    @Nullable
    private static DataBindingComponent sDefaultComponent = null;

    private DataBindingUtil() {}

    @Nullable
    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static void setDefaultComponent(@Nullable DataBindingComponent bindingComponent) {
        sDefaultComponent = bindingComponent;
    }

    /** Inflates {@code layoutId} and returns the binding of its views. */
    public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, int layoutId,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, int layoutId,
            @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Only the parent's last child is bound here; the library counts the children the
        // inflation added and, when a merge layout adds more than one, binds each of them instead.
        View root = attachToParent && parent != null ? parent.getChildAt(parent.getChildCount() - 1) : view;
        return (T) bind(root, layoutId, bindingComponent);
    }

    /** The binding already attached to {@code root}, or null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(@NonNull View root) {
        Object tag = root.getTag();
        return tag instanceof ViewDataBinding ? (T) tag : null;
    }

    static ViewDataBinding bind(View root, int layoutId, @Nullable DataBindingComponent bindingComponent) {
        ViewDataBinding existing = getBinding(root);
        if (existing != null) {
            return existing;
        }
        Class<?> bindingClass = findBindingClass(root.getResources().getResourceEntryName(layoutId), callerClass());
        try {
            Constructor<?> constructor = bindingClass.getDeclaredConstructor(DataBindingComponent.class, View.class);
            constructor.setAccessible(true);
            return (ViewDataBinding) constructor.newInstance(bindingComponent, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make " + bindingClass.getName(), e);
        }
    }

    private static Class<?> callerClass() {
        return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
                .map(StackWalker.StackFrame::getDeclaringClass)
                .filter(c -> !c.getName().startsWith("androidx.databinding."))
                .findFirst()
                .orElseThrow(IllegalStateException::new));
    }

    private static Class<?> findBindingClass(String layoutName, Class<?> caller) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
            }
        }
        name.append("Binding");
        ClassLoader loader = caller.getClassLoader();
        String pkg = caller.getPackage().getName();
        while (!pkg.isEmpty()) {
            String bindingPackage = pkg.endsWith(".databinding") ? pkg : pkg + ".databinding";
            for (String candidate : new String[] {name + "Impl", name.toString()}) {
                try {
                    Class<?> found = Class.forName(bindingPackage + "." + candidate, false, loader);
                    if (!Modifier.isAbstract(found.getModifiers())) {
                        return found;
                    }
                } catch (ClassNotFoundException ignored) {
                    // not in this package; try the parent package
                }
            }
            int dot = pkg.lastIndexOf('.');
            pkg = dot < 0 ? "" : pkg.substring(0, dot);
        }
        throw new IllegalArgumentException("No binding class " + name + " for layout " + layoutName);
    }
}
