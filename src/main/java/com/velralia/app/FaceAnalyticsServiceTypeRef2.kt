/*
 * Captures the Mira type for the second lookup in the face analytics factory.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.mira.Mira
import org.kodein.type.TypeReference

class FaceAnalyticsServiceTypeRef2 : TypeReference<Mira>()
