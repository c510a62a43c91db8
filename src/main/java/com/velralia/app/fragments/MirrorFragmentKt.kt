/*
 * Adds a requireArguments extension that throws IllegalStateException when a fragment has no
 * arguments.
 */
@file:JvmName("MirrorFragmentKt")

package com.velralia.app.fragments

import android.os.Bundle

import androidx.fragment.app.Fragment

fun Fragment.requireArguments(): Bundle =
    arguments ?: throw IllegalStateException("Fragment $this has not arguments.")
