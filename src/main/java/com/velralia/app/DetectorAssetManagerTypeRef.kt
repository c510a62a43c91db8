/*
 * Captures AssetManager as a type reference that DetectorInterpreterBinding turns into a type
 * token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.res.AssetManager
import org.kodein.type.TypeReference

internal class DetectorAssetManagerTypeRef : TypeReference<AssetManager>()
