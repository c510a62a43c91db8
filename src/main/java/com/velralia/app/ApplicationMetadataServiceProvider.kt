/*
 * Kodein factory lambda building a fresh ApplicationMetadataServiceImpl on every invocation.
 */
package com.velralia.app

import com.velralia.core.ApplicationMetadataService
import org.kodein.di.DirectDI

internal val ApplicationMetadataServiceProvider: DirectDI.() -> ApplicationMetadataService = {
    ApplicationMetadataServiceImpl()
}
