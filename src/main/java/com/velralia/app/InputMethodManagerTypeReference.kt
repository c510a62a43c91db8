package com.velralia.app

import android.view.inputmethod.InputMethodManager
import org.kodein.type.TypeReference

class InputMethodManagerTypeReference : TypeReference<InputMethodManager>()
