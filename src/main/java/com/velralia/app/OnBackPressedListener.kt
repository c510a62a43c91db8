package com.velralia.app

interface OnBackPressedListener {
    fun onBackPressed(): Boolean
}
