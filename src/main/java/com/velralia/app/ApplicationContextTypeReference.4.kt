package com.velralia.app

import com.velralia.core.ApplicationContext
import org.kodein.type.TypeReference

class ApplicationContextTypeReference : TypeReference<ApplicationContext>()
