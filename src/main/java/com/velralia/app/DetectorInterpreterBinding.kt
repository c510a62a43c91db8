/*
 * Builds a TensorFlow Lite interpreter for a Kodein no-arg binding. It resolves the AssetManager
 * from the binding's DI context and reads the detector model asset fully into memory. It then
 * copies the bytes into a direct, native-order buffer and passes that buffer to the Interpreter
 * constructor.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.res.AssetManager
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.tensorflow.lite.Interpreter

/**
 * Allocates the interpreter for the detector model from assets.
 */
internal object DetectorInterpreterBinding : (NoArgBindingDI<Any>) -> Interpreter {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(noArg: NoArgBindingDI<Any>): Interpreter {
        // The binding context is cast to DirectDIAware so that other bindings can be resolved from
        // inside this factory.
        val directDI = (noArg as DirectDIAware).directDI
        val token = typeToken(DetectorAssetManagerTypeRef().superType) as JVMTypeToken<AssetManager>
        // Looks up the AssetManager by its captured type with a null tag, so it matches the
        // untagged binding.
        val assetManager: AssetManager =
            directDI.Instance(GenericJVMTypeTokenDelegate(token, AssetManager::class.java), null)

        // use closes the stream even if reading fails. A missing asset throws from open, and the
        // exception leaves invoke.
        val modelBytes = assetManager
            .open("mobv2-detector-600k_angles-mse-178-122-106_alpha0.5_228x171_aug_argmax.tflite")
            .use { it.readBytes() }

        // The capacity equals the file size: a 1,000-byte asset gives a 1,000-byte direct buffer,
        // in the layout the interpreter reads.
        val buffer = ByteBuffer.allocateDirect(modelBytes.size).apply {
            order(ByteOrder.nativeOrder())
            put(modelBytes)
        }

        return Interpreter(buffer)
    }
}
