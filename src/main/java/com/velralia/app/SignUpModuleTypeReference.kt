/*
 * Captures SignUpModule as a supertype argument so Kodein keeps its full runtime type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.signup.SignUpModule
import org.kodein.type.TypeReference

class SignUpModuleTypeReference: TypeReference<SignUpModule>()
