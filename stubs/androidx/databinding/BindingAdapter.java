// Stand-in for androidx.databinding's BindingAdapter annotation (databinding runtime), which no
// registry serves. It names the layout attributes a method binds; nothing reads it at run time.
package androidx.databinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface BindingAdapter {
    String[] value();

    boolean requireAll() default true;
}
