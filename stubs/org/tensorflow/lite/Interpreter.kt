/*
 * Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite), whose runtime is
 * native Android code that does not load on the JVM. It runs no model: each output value is the
 * mean of its own equal slice of the input values, so outputs follow the input they are given.
 */
package org.tensorflow.lite

import java.nio.ByteBuffer

class Interpreter(private val model: ByteBuffer) {

    /**
     * Fills [output] (nested float arrays) from [input] (nested float arrays).
     */
    fun run(input: Any, output: Any) {
        val values = ArrayList<Float>().also { flatten(input, it) }
        val outputs = ArrayList<FloatArray>().also { leaves(output, it) }
        val count = outputs.sumOf { it.size }
        var index = 0
        for (array in outputs) {
            for (i in array.indices) {
                val from = values.size * index / count
                val to = maxOf(from + 1, values.size * (index + 1) / count).coerceAtMost(values.size)
                array[i] = if (from < to) values.subList(from, to).average().toFloat() else 0f
                index++
            }
        }
    }

    fun close() = Unit

    private fun flatten(value: Any?, into: MutableList<Float>) {
        when (value) {
            is FloatArray -> value.forEach { into.add(it) }
            is Array<*> -> value.forEach { flatten(it, into) }
            else -> throw IllegalArgumentException("Unsupported input: $value")
        }
    }

    private fun leaves(value: Any?, into: MutableList<FloatArray>) {
        when (value) {
            is FloatArray -> into.add(value)
            is Array<*> -> value.forEach { leaves(it, into) }
            else -> throw IllegalArgumentException("Unsupported output: $value")
        }
    }
}
