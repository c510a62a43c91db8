@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app.fragments.main

import com.velralia.mira.Mira
import org.kodein.type.TypeReference

// Type token for Kodein
class MiraTypeReference : TypeReference<Mira>()
