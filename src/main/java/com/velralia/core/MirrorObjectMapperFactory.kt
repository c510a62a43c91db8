/*
 * Builds Jackson mappers that handle Kotlin classes and ignore unknown JSON fields.
 */
package com.velralia.core

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

object MirrorObjectMapperFactory {
    fun createObjectMapper(): ObjectMapper {
        return ObjectMapper().registerModule(KotlinModule.Builder().build()).apply {
            // Fields in the JSON with no matching property are skipped instead of making reads
            // throw.
            configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        }
    }
}
