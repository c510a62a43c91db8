package com.velralia.app

import com.velralia.app.fragments.emojimaker.GenerateActionUnitsCallback
import org.kodein.type.TypeReference

/**
 * Captures GenerateActionUnitsCallback as a reified type, read back through superType.
 */
internal class GenerateActionUnitsCallbackTypeRef : TypeReference<GenerateActionUnitsCallback>()
