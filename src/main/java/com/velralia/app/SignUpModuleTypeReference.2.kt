package com.velralia.app

import com.velralia.app.signup.SignUpModule
import org.kodein.type.TypeReference

class SignUpModuleTypeReference : TypeReference<SignUpModule>()
