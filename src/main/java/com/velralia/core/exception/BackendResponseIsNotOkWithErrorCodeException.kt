package com.velralia.core.exception

/**
 * The backend answered not ok and named why; ExceptionUtils shows the string server_error_code_<errorCode> when there is one.
 */
class BackendResponseIsNotOkWithErrorCodeException(val errorCode: String) : BackendResponseIsNotOkException()
