/*
 * Builds one shared Moshi from the two app adapter factories, and adds reified helpers that turn
 * Kotlin type arguments into Moshi type tokens for maps, lists and single objects.
 */
package com.velralia.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * All needed [Moshi] adapters should be declared in it.
 */
val MirrorMoshi: Moshi by lazy {
    // Factories are asked in the order they are added. by lazy builds this Moshi once, on first
    // access, with synchronized initialization.
    Moshi.Builder()
        .add(ResponseAdapterFactory)
        .add(DataAdapterFactory)
        .build()
}

inline fun <reified K : Any, reified V : Any> Moshi.mapAdapter(): JsonAdapter<Map<K, V>> {
    // javaObjectType keeps type arguments boxed, so map<String, Int> asks for Map<String, Integer>
    // rather than a primitive int.
    val type = Types.newParameterizedType(
        Map::class.java,
        K::class.javaObjectType,
        V::class.javaObjectType
    )

    return adapter(type)
}

inline fun <reified K : Any, reified V : Any> Moshi.map(json: String): Map<K, V>? {
    val type = Types.newParameterizedType(
        Map::class.java,
        K::class.javaObjectType,
        V::class.javaObjectType
    )

    return adapter<Map<K, V>>(type).fromJson(json)
}

inline fun <reified E : Any> Moshi.listAdapter(): JsonAdapter<List<E>> {
    val type = Types.newParameterizedType(List::class.java, E::class.javaObjectType)
    return adapter<List<E>>(type)
}

inline fun <reified E : Any> Moshi.list(json: String): List<E>? {
    val type = Types.newParameterizedType(List::class.java, E::class.javaObjectType)
    return adapter<List<E>>(type).fromJson(json)
}

inline fun <reified T : Any> Moshi.objectOrNull(json: String): T? = adapter(T::class.java).fromJson(json)
