/*
 * Kodein type token for ErrorDialogViewModel, kept in the generic TypeReference superclass for
 * lookup at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.fragments.main.ErrorDialogViewModel
import org.kodein.type.TypeReference

class ErrorDialogViewModelTypeReference : TypeReference<ErrorDialogViewModel>()
