// Stand-in for androidx.databinding's TextViewBindingAdapter (databinding adapters), which no
// registry serves.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

/** Binding adapters for TextView. */
public class TextViewBindingAdapter {
    /** Sets {@code text} on {@code view} unless it already shows the same text. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text != null && TextUtils.equals(text, oldText)) {
            return;
        }
        view.setText(text);
    }
}
