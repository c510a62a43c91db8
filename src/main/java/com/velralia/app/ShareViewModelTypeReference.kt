/*
 * Kodein type token for ShareViewModel, kept in the generic TypeReference superclass for lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.fragments.main.share.ShareViewModel
import org.kodein.type.TypeReference

class ShareViewModelTypeReference : TypeReference<ShareViewModel>()
