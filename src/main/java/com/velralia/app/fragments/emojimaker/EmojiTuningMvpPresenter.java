/*
 * Runs the emoji tuning logic for one face id, which it takes from the fragment arguments along
 * with the friendmoji flag. Each resume shows the stored prototype image and photo, then the part
 * catalog from EmojiTuningStorage; if no catalog is cached, it fetches one from the network and
 * caches it. Picking a part saves it, sends every selected part to the server, replaces the stored
 * prototype with the returned emoji and shows its bitmap. State is shared through the storage
 * singleton keyed by face id, so storage writes come before the reads that depend on them.
 */
package com.velralia.app.fragments.emojimaker;

import android.content.Context;
import android.os.Bundle;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.velralia.app.EmojiPart;
import com.velralia.app.EmojiTuningStorage;
import com.velralia.app.analytics.MirrorAnalytics;
import com.velralia.app.data.EmojiPrototype;
import com.velralia.app.data.EmojiPrototypeRepository;
import com.velralia.app.network.NetworkCallHelper;
import com.velralia.app.network.responses.ApplyPartsResponse;
import com.velralia.app.network.responses.GetAllPartsResponse;
import com.velralia.app.network.services.MirrorNetworkServiceFactory;
import com.velralia.app.utils.PathUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

@InjectViewState
public class EmojiTuningMvpPresenter extends MvpPresenter<EmojiTuningMvpView> {

    private final EmojiTuningStorage storageEmojiTuning;
    /**
     * Only the latest applyParts call is kept here, so a newer part choice cancels an older
     * pending one.
     */
    private Disposable disposableTuning;

    /**
     * Set to the application context, so the presenter holds no reference to an activity.
     */
    private Context context;
    private final String faceId;
    private final boolean isFriendmoji;
    /**
     * The last loading state sent to the view.
     */
    private boolean isLoading = false;


    /**
     * A missing face id leaves faceId null; a missing flag reads as false.
     */
    EmojiTuningMvpPresenter(Context context, Bundle arguments) {
        this.context = context.getApplicationContext();
        storageEmojiTuning = EmojiTuningStorage.getInstance(context);
        faceId = arguments.getString(EmojiTuningFragment.ARGUMENT_FACE_ID);
        isFriendmoji = arguments.getBoolean(EmojiTuningFragment.ARGUMENT_IS_FRIENDMOJI);
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();

        // Moxy calls this once per presenter, so the label is hidden and filled only on the first
        // attach.
        getViewState().setNameEditingAvailable(false);
        getViewState().setName(getName());
    }

    String getName() {
        return storageEmojiTuning.getName(faceId);
    }

    /**
     * Storage is written first, so getName returns the new name when the dialog opens again.
     */
    void setName(String name) {
        storageEmojiTuning.setName(faceId, name);
        getViewState().setName(name);
    }

    void onResume() {
        MirrorAnalytics.INSTANCE.logEventConfiguratorScreenOpened(isFriendmoji);

        // Used without a null check, so storage must already hold a prototype for this face id.
        final EmojiPrototype prototype = storageEmojiTuning.getAvatarWithFaceId(faceId);

        getViewState().setTunedAvatarBitmap(prototype.getImage());
        getViewState().setEmojiPhotoFile(PathUtils.getPrototypePhotoPath(context, prototype.getPhotoId()));

        Map<String, EmojiPart[]> partsForFaceId = storageEmojiTuning.getPartsForFaceId(faceId);
        // Null means no catalog has been fetched for this face yet; only then does the network
        // load start.
        if(partsForFaceId != null) {
            getViewState().setParts(partsForFaceId);
        } else {
            setLoading(true);

            getAllParts(faceId).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onComplete() {
                    // Ends only the loading dialog; the parts reach the view inside getAllParts.
                    setLoading(false);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    setLoading(false);
                    getViewState().showError(e);
                }
            });
        }
    }

    private Completable getAllParts(final String faceId) {
        // The display density, such as 3.0 on a 3x screen, is sent with the request.
        final float density = context.getResources().getDisplayMetrics().density;
        return NetworkCallHelper.callSingle(MirrorNetworkServiceFactory.mirrorService(context).getAllParts(faceId, density)).doOnSuccess(new Consumer<GetAllPartsResponse>() {
            @Override
            public void accept(@NonNull GetAllPartsResponse getAllPartsResponse) throws Exception {
                Map<String, GetAllPartsResponse.Part[]> partsForAvatarRaw;
                // A null parts map becomes an empty one, so the loop, the cache and the view all
                // get an empty catalog.
                if (getAllPartsResponse.getParts() != null) {
                    partsForAvatarRaw = getAllPartsResponse.getParts();
                } else {
                    partsForAvatarRaw = new HashMap<String, GetAllPartsResponse.Part[]>();
                }

                Map<String, EmojiPart[]> partsForAvatar = new HashMap<>();
                // Each Part[] is put in unchanged; Java arrays are covariant, so a Part[] can
                // serve as an EmojiPart[].
                for (String partType : partsForAvatarRaw.keySet()) {
                    GetAllPartsResponse.Part[] parts = partsForAvatarRaw.get(partType);
                    partsForAvatar.put(partType, parts);
                }

                storageEmojiTuning.putParts(faceId, partsForAvatar);
                // The section order is stored without a face id, unlike the parts.
                storageEmojiTuning.setPartsSectionsOrder(getAllPartsResponse.getOrder());

                getViewState().setParts(partsForAvatar);
            }
        }).toCompletable();
    }

    public void selectPart(String partId, EmojiPart part) {
        MirrorAnalytics.INSTANCE.logEventConfiguratorApplyFacepart(isFriendmoji, faceId, partId, part.getName());

        // Storage is updated first because reloadEmoji reads the full selection back from it.
        storageEmojiTuning.selectPart(faceId, partId, part);
        getViewState().setSelectedPart(partId, part);

        reloadEmoji(partId, part);
    }

    private void reloadEmoji(final String partId, final EmojiPart part) {
        // For example, picking hair and then eyes quickly disposes the hair request; the eyes
        // request still sends both choices, since it carries the whole selection.
        if (disposableTuning != null) {
            disposableTuning.dispose();
            disposableTuning = null;
        }


        Map<String, EmojiPart> selectedParts = storageEmojiTuning.getSelectedParts(faceId);

        final EmojiPrototype prototype = storageEmojiTuning.getAvatarWithFaceId(faceId);
        // With nothing selected, the stored prototype image is shown and no request is made.
        if(selectedParts.isEmpty()) {
            getViewState().setTunedAvatarBitmap(prototype.getImage());
        } else {
            getViewState().setLoadingPart(partId, part);


            // Maps each part type id to the name of the part chosen for it.
            HashMap<String, String> requestPartsParams = new HashMap<>();
            for (String key : selectedParts.keySet()) {
                requestPartsParams.put(key, selectedParts.get(key).getName());
            }

            NetworkCallHelper.callSingle(MirrorNetworkServiceFactory.mirrorService(context).applyParts(faceId, requestPartsParams)).subscribe(new SingleObserver<ApplyPartsResponse>() {

                @Override
                public void onSubscribe(Disposable d) {
                    disposableTuning = d;
                }

                @Override
                public void onSuccess(ApplyPartsResponse applyPartsResponse) {
                    // The loading mark clears as soon as the prototype update starts, before its
                    // new bitmap arrives.
                    onPartsApplied(prototype, applyPartsResponse);
                    getViewState().setLoadingPart(partId, null);
                }

                @Override
                public void onError(Throwable e) {
                    getViewState().setLoadingPart(partId, null);
                    getViewState().showError(e);
                }
            });
        }
    }

    private void onPartsApplied(final EmojiPrototype previousPrototype, final ApplyPartsResponse applyPartsResponse) {
        // Any null here skips the update and leaves the shown bitmap unchanged.
        if(previousPrototype != null && applyPartsResponse != null && applyPartsResponse.getEmoji() != null) {
            // The repository update runs on the io scheduler and reports back on the main thread.
            EmojiPrototypeRepository.getInstance(context).updatePrototype(previousPrototype, applyPartsResponse.getEmoji()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<EmojiPrototype>() {
                @Override
                public void onSubscribe(@NonNull Disposable disposable) {

                }

                @Override
                public void onSuccess(@NonNull EmojiPrototype emojiPrototype) {
                    if(emojiPrototype == null) {
                        Timber.e(new IllegalArgumentException("Emoji prototype is null."));
                        return;
                    }

                    // The new prototype goes to storage, which is where onResume and reloadEmoji
                    // read the prototype from.
                    storageEmojiTuning.updatePrototype(emojiPrototype);
                    getViewState().setTunedAvatarBitmap(emojiPrototype.getImage());
                }

                @Override
                public void onError(@NonNull Throwable throwable) {
                    Timber.e(throwable);
                    getViewState().showError(throwable);
                }
            });

        }
    }

    public void setLoading(boolean isLoading) {
        // Only changes are forwarded, since each true at the view shows another progress dialog.
        if(this.isLoading != isLoading) {
            this.isLoading = isLoading;
            getViewState().setLoading(isLoading);
        }
    }

}
