/*
 * Captures AssetManager as a Kodein type reference whose superType keeps the full type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.res.AssetManager
import org.kodein.type.TypeReference

internal class AssetManagerTypeRef : TypeReference<AssetManager>()
