/*
 * Builds the Retrofit service for the session endpoint once per process and caches it. The
 * service's OkHttp client stamps Authorization and User-Agent headers on every request. RxJava2
 * call adapters let the interface methods return Singles, and JSON is parsed through the object
 * mapper from MirrorObjectMapperFactory.
 */
package com.velralia.app.network.services;

import android.content.Context;
import android.support.annotation.NonNull;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.velralia.app.MirrorObjectMapperFactory;
import com.velralia.app.R;
import com.velralia.app.network.SSLSocketFactoryCompat;
import com.velralia.app.network.X509TrustManagerCompat;
import com.velralia.app.utils.UserAgentUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class MirrorNetworkSessionServiceFactory {

    /**
     * Used for both the connect and the read timeout.
     */
    private static final long TIMEOUT_SECONDS = 99;

    private static MirrorNetworkSessionService service;

    /**
     * Synchronized so that concurrent first calls create a single instance. Later calls return the
     * cached service, so the context they pass is not used.
     */
    public synchronized static MirrorNetworkSessionService sessionService(Context context) {
        if (service == null) {
            // The application context is used so the cached client does not keep an Activity
            // alive.
            service = createRetrofit(context.getApplicationContext()).create(MirrorNetworkSessionService.class);
        }

        return service;
    }

    @NonNull
    private static Retrofit createRetrofit(Context context) {
        OkHttpClient okHttpClient = createHttpClient(context);

        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_endpoint))
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(MirrorObjectMapperFactory.createObjectMapper()))
                .build();
    }

    @NonNull
    private static OkHttpClient createHttpClient(Context context) {
        // Both header values are computed once here and captured by the interceptor, so every
        // request sent through this client carries the same two strings.
        final String httpAuthDemo = context.getString(R.string.api_endpoint_httpauth);
        final String userAgent = UserAgentUtils.INSTANCE.getUserAgent(context);

        X509TrustManager x509TrustManager = X509TrustManagerCompat.defaultTrustManager();

        return new OkHttpClient.Builder()
                .sslSocketFactory(new SSLSocketFactoryCompat(), x509TrustManager)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        Request.Builder builder = originalRequest.newBuilder()
                                .header("Authorization", httpAuthDemo)
                                .header("User-Agent", userAgent);
                        final Request newRequest = builder.build();
                        try {
                            return chain.proceed(newRequest);
                        } catch (SecurityException e) {
                            // Wrapping the exception as an IOException sends the failure down the
                            // call's normal error path, so it reaches the Single's onError like
                            // any other network failure.
                            throw new IOException(e);
                        }
                    }
                })
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(createHttpLoggingInterceptor())
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    @NonNull
    private static HttpLoggingInterceptor createHttpLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE makes this interceptor write nothing, although it stays in the chain.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        return logging;
    }
}
