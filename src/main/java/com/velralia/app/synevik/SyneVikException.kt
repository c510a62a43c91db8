/*
 * Defines an Exception subclass whose only data is the message handed to Exception.
 */
package com.velralia.app.synevik

class SyneVikException(message: String) : Exception(message)
