package com.velralia.app

import android.content.ContentResolver
import org.kodein.type.TypeReference

class ContentResolverTypeReference : TypeReference<ContentResolver>()
