/*
 * Converts each FaceStyle to the matching MiraFaceStyle; the exhaustive when fails compilation if
 * a style lacks a mapping.
 */
@file:JvmName("FaceStyleKt")

package com.velralia.core.data

import com.velralia.mira.MiraFaceStyle

val FaceStyle.mira: MiraFaceStyle
    get() = when (this) {
        FaceStyle.KENGA -> MiraFaceStyle.KENGA
        FaceStyle.ANIME -> MiraFaceStyle.ANIME
        FaceStyle.MAU -> MiraFaceStyle.MAU
    }
