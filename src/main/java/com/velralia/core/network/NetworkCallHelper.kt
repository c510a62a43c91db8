package com.velralia.core.network

import com.velralia.core.exception.ApiCallException
import com.velralia.core.network.response.MirrorResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.HttpException

/**
 * Runs a Retrofit [Call] as a [Single] on the io scheduler and delivers on the main thread. An HTTP
 * error becomes an [HttpException] and a body whose isOk is false an [ApiCallException], so
 * subscribers only ever see successful responses in onSuccess.
 */
object NetworkCallHelper {
    fun <T : MirrorResponse> callSingle(call: Call<T>): Single<T> =
        Single.fromCallable {
            val response = call.execute()
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                throw HttpException(response)
            }
            if (!body.isOk) {
                throw ApiCallException(body.errorCode, body)
            }
            body
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
