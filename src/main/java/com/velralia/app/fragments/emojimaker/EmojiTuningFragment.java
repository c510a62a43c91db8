/*
 * Serves as the passive view of the emoji tuning screen for one face. It forwards the user's part
 * choices and name edits to EmojiTuningMvpPresenter, and applies what the presenter pushes back
 * through EmojiTuningMvpView: part lists, the tuned bitmap, loading marks and errors. The face id
 * and friendmoji flag go in through the fragment arguments, which the presenter reads. A separate
 * active flag is kept across recreation and makes an overlay layout swallow touches while the
 * screen is inactive.
 */
package com.velralia.app.fragments.emojimaker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.ProvidePresenter;
import com.bumptech.glide.GlideApp;
import com.velralia.app.EmojiPart;
import com.velralia.app.R;
import com.velralia.app.fragments.AlertDialogFragment;
import com.velralia.app.fragments.MirrorFragment;
import com.velralia.app.fragments.ProgressDialogFragment;
import com.velralia.app.utils.ExceptionUtils;
import com.velralia.app.views.InterceptTouchEventFrameLayout;
import com.velralia.app.views.MirrorTextView;
import com.velralia.app.views.startup.emojicreation.EmojiCreationTuningView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import timber.log.Timber;

public class EmojiTuningFragment extends MirrorFragment implements EmojiTuningMvpView {

    /**
     * Argument keys that the presenter's constructor reads back.
     */
    public static final String ARGUMENT_FACE_ID = "face_id";
    public static final String ARGUMENT_IS_FRIENDMOJI = "is_friendmoji";
    /**
     * Saved-state key for isActive.
     */
    private static final String KEY_IS_ACTIVE = "is_active";

    private ImageView viewEmoji;
    private EmojiCreationTuningView viewTuning;
    private CircleImageView imageViewEmojiPhoto;
    private MirrorTextView textViewName;
    private InterceptTouchEventFrameLayout frameLayoutIntercept;

    /**
     * Assigned by the Moxy binder with the instance returned by providePresenter.
     */
    @InjectPresenter
    EmojiTuningMvpPresenter presenter;

    /**
     * True by default; while it is false, the intercept layout takes all touches, so the tuning
     * controls can't be used.
     */
    private boolean isActive = true;

    public static EmojiTuningFragment newInstance(String faceId, boolean isFriendmoji) {
        Bundle args = new Bundle();
        args.putString(ARGUMENT_FACE_ID, faceId);
        args.putBoolean(ARGUMENT_IS_FRIENDMOJI, isFriendmoji);

        EmojiTuningFragment fragment = new EmojiTuningFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @ProvidePresenter
    public EmojiTuningMvpPresenter providePresenter(){
        // Needs an attached fragment, since it passes getContext and the face arguments set in
        // newInstance.
        return new EmojiTuningMvpPresenter(getContext(), getArguments());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored here, before onCreateView applies it to the overlay.
        if(savedInstanceState != null) {
            isActive = savedInstanceState.getBoolean(KEY_IS_ACTIVE, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emoji_tuning, container, false);

        frameLayoutIntercept = (InterceptTouchEventFrameLayout) rootView.findViewById(R.id.fragment_emoji_tuning_intercept_touch_event);
        // Inverted: an inactive screen intercepts touches, and an active one lets them through.
        frameLayoutIntercept.setShouldIntercept(!isActive);

        viewEmoji = (ImageView) rootView.findViewById(R.id.fragment_emoji_tuning_imageview_emoji);
        viewTuning = (EmojiCreationTuningView) rootView.findViewById(R.id.fragment_emoji_tuning_view_tuning);
        // Each picked part goes to the presenter, which stores it and requests the re-rendered
        // emoji.
        viewTuning.setListenerPartChanged(new EmojiCreationTuningView.OnPartChangedListener() {
            @Override
            public void onPartChanged(String partId, EmojiPart part) {
                presenter.selectPart(partId, part);
            }
        });

        imageViewEmojiPhoto = (CircleImageView) rootView.findViewById(R.id.fragment_emoji_tuning_emoji_photo);
        textViewName = (MirrorTextView) rootView.findViewById(R.id.fragment_emoji_tuning_textview_name);
        // The edited name goes back through the presenter, which saves it and updates the label.
        final Function1<String, Unit> listenerNameChanged = new Function1<String, Unit>() {
            @Override
            public Unit invoke(String name) {
                presenter.setName(name);
                return null;
            }
        };
        textViewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens with the stored name.
                EmojiNameDialogFragment dialog = EmojiNameDialogFragment.newInstance(presenter.getName());
                dialog.setListenerNameChanged(listenerNameChanged);
                dialog.show(getFragmentManager(), EmojiNameDialogFragment.getTAG());
            }
        });

        // A name dialog restored after the screen was recreated has lost its listener, so it gets
        // the presenter's again.
        EmojiNameDialogFragment dialogRestored = (EmojiNameDialogFragment) getFragmentManager().findFragmentByTag(EmojiNameDialogFragment.getTAG());
        if (dialogRestored != null) {
            dialogRestored.setListenerNameChanged(listenerNameChanged);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_IS_ACTIVE, isActive);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the presenter reloads the prototype image, the photo and the
        // parts each time.
        presenter.onResume();
    }

    /**
     * May be called before the view exists; the null check then skips the overlay, and
     * onCreateView applies the stored value later.
     */
    public void setActive(Boolean active) {
        this.isActive = active;

        if(frameLayoutIntercept != null) {
            frameLayoutIntercept.setShouldIntercept(!isActive);
        }
    }

    @Override
    public void setParts(Map<String, EmojiPart[]> parts) {
        // Replaces the whole part catalog in the tuning view, whether it came from storage or from
        // the network.
        viewTuning.setParts(parts);
    }

    @Override
    public void setTunedAvatarBitmap(Bitmap bm) {
        // Receives either the stored prototype image or the image produced by the last applied
        // parts.
        viewEmoji.setImageBitmap(bm);
    }

    @Override
    public void setSelectedPart(String partId, EmojiPart selectedPart) {
        viewTuning.setSelectedPart(partId, selectedPart);
    }

    @Override
    public void setSelectedParts(Map<String, EmojiPart> selectedParts) {
        viewTuning.setSelectedParts(selectedParts);
    }

    @Override
    public void showError(Throwable throwable) {
        Timber.e(throwable);

        // Logs the error, then shows an alert with a readable message in the manager that holds
        // this fragment.
        AlertDialogFragment.createWithErrorMessage(ExceptionUtils.getHumanReadableErrorMessage(getContext(), throwable)).show(getFragmentManager(), AlertDialogFragment.TAG);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Each true call shows a new dialog; the presenter forwards only changes, so dialogs don't
        // stack. Showing and dismissing both use the child fragment manager, which the TAG lookup
        // in ProgressDialogFragment needs.
        if(isLoading) {
            new ProgressDialogFragment.Builder(getChildFragmentManager())
                    .setMessage(R.string.loading)
                    .show();
        } else {
            ProgressDialogFragment.dismiss(getChildFragmentManager());
        }
    }

    @Override
    public void setEmojiPhotoFile(@Nullable File fileEmojiPhoto) {
        // Glide is bound to this fragment, so the load follows its lifecycle.
        GlideApp
                .with(this)
                .load(fileEmojiPhoto)
                .into(imageViewEmojiPhoto);
    }

    @Override
    public void setLoadingPart(@Nullable String partId, @Nullable EmojiPart emojiPart) {
        // The presenter passes a null part here to end the loading mark for a part id.
        viewTuning.setLoadingPart(partId, emojiPart);
    }

    @Override
    public void setName(@Nullable String name) {
        // Without a stored name, the label shows a default string.
        if(name == null) {
            textViewName.setText(R.string.fragment_emoji_tuning_name);
        } else {
            textViewName.setText(name);
        }
    }

    @Override
    public void setNameEditingAvailable(Boolean isNameEditingAvailable) {
        // INVISIBLE keeps the label's space in the layout; the presenter hides the label on first
        // attach.
        textViewName.setVisibility(isNameEditingAvailable ? View.VISIBLE : View.INVISIBLE);
    }
}
