package com.velralia.app

import com.velralia.core.ApplicationMetadataService
import com.velralia.core.utils.DevelopmentUtils

/**
 * The facts of this build: the same flag that the container binds under "isOblik".
 */
internal class ApplicationMetadataServiceImpl : ApplicationMetadataService {
    override val isOblik: Boolean = DevelopmentUtils.isOblik
}
