package com.velralia.app

import com.velralia.core.PermissionRequestsManager
import org.kodein.type.TypeReference

class PermissionRequestsManagerTypeReference : TypeReference<PermissionRequestsManager>()
