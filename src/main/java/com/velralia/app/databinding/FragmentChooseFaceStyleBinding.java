/*
 * Wraps the inflated choose-face-style layout, giving typed references to its root
 * ConstraintLayout and eleven child views: a continue button, a group, a shapeable icon, an image,
 * a space, three text views and three ChooseFaceStyleFaceView instances. Callers either use an
 * inflate overload, which builds the view tree and hands it to bind, or call bind directly on an
 * existing view. bind looks up every child by id in a fixed order and constructs the binding only
 * once all of them are found, so a returned instance never holds a null field.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.velralia.app.R;
import com.velralia.app.views.main.ChooseFaceStyleFaceView;

public final class FragmentChooseFaceStyleBinding implements ViewBinding {
    public final Button continueButton;
    public final Group mauGroup;
    public final ShapeableImageView plusIcon;
    public final ImageView shirtIconReal;
    public final Space shirtIconRealPosition;
    public final TextView textViewChooseStyleSubtitle;
    public final TextView textViewChooseStyleTitle;
    public final TextView textViewFashionStyle;
    public final ChooseFaceStyleFaceView viewFaceAnime;
    public final ChooseFaceStyleFaceView viewFaceKenga;
    public final ChooseFaceStyleFaceView viewFaceMau;
    /**
     * The layout's top-level view, returned by getRoot; it is the same view that was passed to
     * bind, cast to ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    /**
     * Private, so instances come only from bind, which passes a non-null argument for every
     * parameter; the three face views arrive in the order anime, kenga, mau.
     */
    private FragmentChooseFaceStyleBinding(ConstraintLayout constraintLayout, Button button, Group group, ShapeableImageView shapeableImageView, ImageView imageView, Space space, TextView textView, TextView textView2, TextView textView3, ChooseFaceStyleFaceView chooseFaceStyleFaceView, ChooseFaceStyleFaceView chooseFaceStyleFaceView2, ChooseFaceStyleFaceView chooseFaceStyleFaceView3) {
        this.rootView = constraintLayout;
        this.continueButton = button;
        this.mauGroup = group;
        this.plusIcon = shapeableImageView;
        this.shirtIconReal = imageView;
        this.shirtIconRealPosition = space;
        this.textViewChooseStyleSubtitle = textView;
        this.textViewChooseStyleTitle = textView2;
        this.textViewFashionStyle = textView3;
        this.viewFaceAnime = chooseFaceStyleFaceView;
        this.viewFaceKenga = chooseFaceStyleFaceView2;
        this.viewFaceMau = chooseFaceStyleFaceView3;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere; the caller must add getRoot() to a container itself.
     */
    public static FragmentChooseFaceStyleBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    /**
     * The inflater is always given attachToRoot false, so the parent is used only to build the
     * root's layout params; when attachToParent is true the view is then added with addView, and
     * binding follows in either case.
     */
    public static FragmentChooseFaceStyleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.fragment_choose_face_style, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Each step stores its id before the lookup, so when any lookup returns null, the exception
     * after the nested checks reports exactly that id; for example, if continueButton and mauGroup
     * are found but plusIcon is not, id still holds R.id.plusIcon.
     */
    public static FragmentChooseFaceStyleBinding bind(View view) {
        int id = R.id.continueButton;
        Button button = (Button) ViewBindings.findChildViewById(view, id);
        if (button != null) {
            id = R.id.mauGroup;
            Group group = (Group) ViewBindings.findChildViewById(view, id);
            if (group != null) {
                id = R.id.plusIcon;
                ShapeableImageView shapeableImageView = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
                if (shapeableImageView != null) {
                    id = R.id.shirtIconReal;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (imageView != null) {
                        id = R.id.shirtIconRealPosition;
                        Space space = (Space) ViewBindings.findChildViewById(view, id);
                        if (space != null) {
                            id = R.id.textViewChooseStyleSubtitle;
                            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView != null) {
                                id = R.id.textViewChooseStyleTitle;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                if (textView2 != null) {
                                    id = R.id.textViewFashionStyle;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (textView3 != null) {
                                        id = R.id.viewFaceAnime;
                                        ChooseFaceStyleFaceView chooseFaceStyleFaceView = (ChooseFaceStyleFaceView) ViewBindings.findChildViewById(view, id);
                                        if (chooseFaceStyleFaceView != null) {
                                            id = R.id.viewFaceKenga;
                                            ChooseFaceStyleFaceView chooseFaceStyleFaceView2 = (ChooseFaceStyleFaceView) ViewBindings.findChildViewById(view, id);
                                            if (chooseFaceStyleFaceView2 != null) {
                                                id = R.id.viewFaceMau;
                                                ChooseFaceStyleFaceView chooseFaceStyleFaceView3 = (ChooseFaceStyleFaceView) ViewBindings.findChildViewById(view, id);
                                                if (chooseFaceStyleFaceView3 != null) {
                                                    // Reached only when all eleven lookups succeed; the
                                                    // layout root must be a ConstraintLayout, otherwise
                                                    // this cast throws ClassCastException.
                                                    return new FragmentChooseFaceStyleBinding((ConstraintLayout) view, button, group, shapeableImageView, imageView, space, textView, textView2, textView3, chooseFaceStyleFaceView, chooseFaceStyleFaceView2, chooseFaceStyleFaceView3);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the integer id into its package:type/entry name, so the message
        // identifies the missing view by name rather than by number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
