/*
 * Wraps a Single of a MirrorResponse so the call runs on the IO scheduler and its result arrives
 * on the Android main thread. A response that decodes but reports not-ok becomes an error: an
 * overload error from emoji generation becomes GenerateOverloadException, and every other failure
 * becomes NetworkCallException. All errors are logged through Timber and still reach the
 * subscriber.
 */
package com.velralia.app.network;

import com.velralia.app.exceptions.GenerateOverloadException;
import com.velralia.app.exceptions.NetworkCallException;
import com.velralia.app.network.responses.GenerateEmojiResponse;
import com.velralia.app.network.responses.MirrorResponse;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import retrofit2.HttpException;

import timber.log.Timber;

public class NetworkCallHelper {

    /**
     * Nothing runs until the caller subscribes; the returned Single emits only responses whose
     * isOk is true.
     */
    public static <T extends MirrorResponse> Single<T> callSingle(Single<T> singleCall) {
        return singleCall
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<T>() {
                    @Override
                    public void accept(T response) throws Exception {
                        if (!response.isOk()) {
                            // The code check ignores case, so "Overload" also matches, but only a
                            // GenerateEmojiResponse can produce GenerateOverloadException.
                            if (response instanceof GenerateEmojiResponse &&
                                    "overload".equalsIgnoreCase(response.getErrorCode())) {
                                throw new GenerateOverloadException((GenerateEmojiResponse) response);
                            } else {
                                throw new NetworkCallException(response);
                            }
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Placed after doOnSuccess, so it also sees the exceptions thrown above;
                        // it only logs and does not swallow the error.
                        if (throwable instanceof HttpException) {
                            HttpException httpException = (HttpException) throwable;

                            // Building the exception reads the HTTP error body, which can fail; in
                            // that case the IOException is logged instead.
                            try {
                                Timber.e(new NetworkCallException(httpException));
                            } catch (IOException e) {
                                Timber.e(e);
                            }
                        } else {
                            Timber.e(throwable);
                        }
                    }
                });
    }
}
