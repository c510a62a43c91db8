/*
 * Subclasses Kodein's TypeReference with EmojiSuggestionsRepository as its type argument, so that
 * type can be read at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.EmojiSuggestionsRepository
import org.kodein.type.TypeReference

class KodeinModulesKtModuleViewModelsLambda04Instance5 :
    TypeReference<EmojiSuggestionsRepository>() {}
