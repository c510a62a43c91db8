/*
 * Builds LogCharacterRoomImageShareResultUseCase from one dependency resolved out of a Kodein
 * DirectDI container.
 */
package com.velralia.app.feature.characterconstructor

import com.velralia.app.feature.characterconstructor.domain.LogCharacterRoomImageShareResultUseCase
import org.kodein.di.DirectDI
import org.kodein.di.instance

internal object LogCharacterRoomImageShareResultUseCaseProvider : (DirectDI) -> LogCharacterRoomImageShareResultUseCase {
    override fun invoke(di: DirectDI): LogCharacterRoomImageShareResultUseCase {
        // The single instance() call takes its type from the constructor parameter it fills.
        return LogCharacterRoomImageShareResultUseCase(di.instance())
    }
}
