package com.velralia.core.data.repository

/**
 * A contact photo that no retry can turn into a face; the contact is then marked as failed.
 */
class UnrecoverableFaceGenerationException(message: String) : Exception(message)
