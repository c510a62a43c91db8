/*
 * Kodein type token for RateFaceViewModel, kept in the generic TypeReference superclass for lookup
 * at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.fragments.emojimaker.RateFaceViewModel
import org.kodein.type.TypeReference

class RateFaceViewModelTypeReference : TypeReference<RateFaceViewModel>()
