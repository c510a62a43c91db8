package com.velralia.core.exception.gms

/**
 * Исключение, возникающее, когда детектор лиц сервисов Google не работоспособен.
 */
class GoogleServicesFaceDetectorIsNotOperational : GoogleServicesException()
