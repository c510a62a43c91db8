package com.velralia.app

import com.velralia.core.data.repository.CategoryRepository
import org.kodein.type.TypeReference

class CategoryRepositoryTypeReference : TypeReference<CategoryRepository>()
