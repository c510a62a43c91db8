package com.velralia.app

import android.content.res.Resources
import org.kodein.type.TypeReference

class ResourcesTypeReference : TypeReference<Resources>()
