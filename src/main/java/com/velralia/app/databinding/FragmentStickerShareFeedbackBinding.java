/*
 * Wraps the sticker share feedback layout, giving typed references to its root ScrollView and five
 * children: a back image, a send button, a comment EditText, a StickerView and a RecyclerView of
 * feedback options. inflate builds the view tree and passes it to bind, which resolves every child
 * by id and returns a binding only when all five exist.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;
import com.velralia.app.widgets.StickerView;

public final class FragmentStickerShareFeedbackBinding implements ViewBinding {
    public final ImageView backButton;
    public final Button buttonSendFeedback;
    public final EditText editTextFeedbackComment;
    public final StickerView feedbackSticker;
    public final RecyclerView recyclerViewFeedbackOptions;
    /**
     * Top-level ScrollView returned by getRoot; it is the same view that was passed to bind.
     */
    private final ScrollView rootView;

    private FragmentStickerShareFeedbackBinding(ScrollView scrollView, ImageView imageView, Button button, EditText editText, StickerView stickerView, RecyclerView recyclerView) {
        this.rootView = scrollView;
        this.backButton = imageView;
        this.buttonSendFeedback = button;
        this.editTextFeedbackComment = editText;
        this.feedbackSticker = stickerView;
        this.recyclerViewFeedbackOptions = recyclerView;
    }

    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }

    public static FragmentStickerShareFeedbackBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    /**
     * The parent only supplies layout params during inflation; attaching happens through addView,
     * and only when attachToParent is true.
     */
    public static FragmentStickerShareFeedbackBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.fragment_sticker_share_feedback, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Lookups run in a fixed order, from backButton to recyclerViewFeedbackOptions, and the first
     * one that returns null ends the chain; id still holds that lookup's value, so the message
     * names it. For example, a missing editTextFeedbackComment leaves id equal to
     * R.id.editTextFeedbackComment.
     */
    public static FragmentStickerShareFeedbackBinding bind(View view) {
        int id = R.id.backButton;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.buttonSendFeedback;
            Button button = (Button) ViewBindings.findChildViewById(view, id);
            if (button != null) {
                id = R.id.editTextFeedbackComment;
                EditText editText = (EditText) ViewBindings.findChildViewById(view, id);
                if (editText != null) {
                    id = R.id.feedbackSticker;
                    StickerView stickerView = (StickerView) ViewBindings.findChildViewById(view, id);
                    if (stickerView != null) {
                        id = R.id.recyclerViewFeedbackOptions;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                        if (recyclerView != null) {
                            // Reached only when all five children are found; the root must be a
                            // ScrollView, otherwise this cast throws ClassCastException.
                            return new FragmentStickerShareFeedbackBinding((ScrollView) view, imageView, button, editText, stickerView, recyclerView);
                        }
                    }
                }
            }
        }
        // The resource name of the failing id is appended so the error points at the absent view
        // rather than a raw integer.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
