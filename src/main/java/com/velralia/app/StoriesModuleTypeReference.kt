package com.velralia.app

import com.velralia.app.stories.StoriesModule
import org.kodein.type.TypeReference

class StoriesModuleTypeReference : TypeReference<StoriesModule>()
