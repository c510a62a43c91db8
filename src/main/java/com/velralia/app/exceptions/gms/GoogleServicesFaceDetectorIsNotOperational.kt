package com.velralia.app.exceptions.gms

/**
 * Исключение, возникающее, когда детектор лиц сервисов Google не работоспособен.
 */
class GoogleServicesFaceDetectorIsNotOperational : GoogleServicesException()
