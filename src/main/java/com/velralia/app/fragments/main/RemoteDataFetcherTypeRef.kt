/*
 * Kodein type token for RemoteDataFetcher; the superclass type argument keeps the type past
 * erasure.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app.fragments.main

import com.velralia.core.network.RemoteDataFetcher
import org.kodein.type.TypeReference

class RemoteDataFetcherTypeRef : TypeReference<RemoteDataFetcher>()
