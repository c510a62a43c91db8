package com.velralia.core.utils

import java.util.Random

object RandomUtils {
	private val random = Random()

	/**
	 * Both bounds are inclusive, so randInt(1, 3) returns 1, 2 or 3.
	 */
	@JvmStatic
	fun randInt(min: Int, max: Int): Int {
		// NOTE: Usually this should be a field rather than a method
		// variable so that it is not re-seeded every call.

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		return random.nextInt((max - min) + 1) + min
	}
}
