/*
 * Exposes android Context through superType for the banner repository singleton's type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context

import org.kodein.type.TypeReference

class MonetizationBannerAnimeFaceRepositorySingletonContextType : TypeReference<Context>()
