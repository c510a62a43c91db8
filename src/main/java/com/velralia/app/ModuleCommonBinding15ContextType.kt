package com.velralia.app

import android.content.Context

import org.kodein.type.TypeReference

/**
 * Captures android Context, not ApplicationContext, as a runtime type key.
 */
class ModuleCommonBinding15ContextType : TypeReference<Context>()
