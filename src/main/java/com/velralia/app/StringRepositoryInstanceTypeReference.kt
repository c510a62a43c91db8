package com.velralia.app

import com.velralia.core.data.repository.StringRepository
import org.kodein.type.TypeReference

class StringRepositoryInstanceTypeReference : TypeReference<StringRepository>()
