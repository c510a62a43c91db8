/*
 * Picks the test or control case of an A/B split at random.
 */
package com.velralia.core.utils

import java.util.Random

object ABTestUtils {

    private val random = Random()

    const val CASE_TYPE_TEST = "test"
    const val CASE_TYPE_CONTROL = "control"

    fun getRandomCase(probability: Float): String {

        // nextFloat lies in [0,1), so probability 0.3 gives test on about 30% of calls.
        if (random.nextFloat() < probability) {
            return CASE_TYPE_TEST
        }

        return CASE_TYPE_CONTROL
    }

}
