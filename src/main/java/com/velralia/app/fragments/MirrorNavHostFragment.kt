/*
 * Open fragment class adding nothing to MirrorFragment, so subclasses inherit its behavior.
 */
package com.velralia.app.fragments

open class MirrorNavHostFragment : MirrorFragment()
