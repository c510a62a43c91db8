package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.type.TypeReference

class ProfileStorageTypeReference : TypeReference<ProfileStorage>()
