/*
 * Gives Kodein a reified token for ErrorDialogManager by extending TypeReference with that type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app.fragments.main

import com.velralia.core.ErrorDialogManager
import org.kodein.type.TypeReference

class ErrorDialogManagerTypeRef : TypeReference<ErrorDialogManager>()
