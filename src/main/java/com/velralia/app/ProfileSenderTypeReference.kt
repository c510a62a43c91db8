/*
 * Captures ProfileSender as a supertype argument so Kodein keeps its full runtime type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ProfileSender
import org.kodein.type.TypeReference

class ProfileSenderTypeReference: TypeReference<ProfileSender>()
