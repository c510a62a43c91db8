/*
 * Subclasses Kodein's TypeReference so the StickerConstructorApi type argument stays available at
 * runtime for container lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app.fragments.main

import com.velralia.app.stickerconstructor.StickerConstructorApi
import org.kodein.type.TypeReference

class StickerConstructorApiReference : TypeReference<StickerConstructorApi>()
