/*
 * Exception holding an optional error code and MirrorResponse, with no message.
 */
package com.velralia.core.exception

import com.velralia.core.network.response.MirrorResponse

data class ApiCallException(
    val errorCode: String?,
    val response: MirrorResponse?
) : Exception()
