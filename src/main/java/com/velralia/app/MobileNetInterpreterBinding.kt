/*
 * Builds a TensorFlow Lite interpreter for a Kodein no-arg binding. It resolves the AssetManager
 * from the binding's DI context and reads the model asset named below into memory. It then copies
 * the bytes into a direct, native-order buffer and passes that buffer to the Interpreter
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
 * Allocates the interpreter for the MobileNetV2 model from assets.
 */
internal object MobileNetInterpreterBinding : (NoArgBindingDI<Any>) -> Interpreter {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(noArg: NoArgBindingDI<Any>): Interpreter {
        // The cast to DirectDIAware gives access to the DI context, so the AssetManager binding
        // can be resolved here.
        val directDI = (noArg as DirectDIAware).directDI
        val token = typeToken(MobileNetAssetManagerTypeRef().superType) as JVMTypeToken<AssetManager>
        // Looks up the AssetManager by its captured type with a null tag, so it matches the
        // untagged binding.
        val assetManager: AssetManager =
            directDI.Instance(GenericJVMTypeTokenDelegate(token, AssetManager::class.java), null)

        // use closes the stream even if reading fails. A missing asset throws from open, and the
        // exception leaves invoke.
        val modelBytes = assetManager
            .open("mobilenet_v2_keras_29-07-19.tflite")
            .use { it.readBytes() }

        // The capacity equals the file size, so a 2,000-byte asset gives a 2,000-byte direct
        // buffer.
        val buffer = ByteBuffer.allocateDirect(modelBytes.size).apply {
            order(ByteOrder.nativeOrder())
            put(modelBytes)
        }

        return Interpreter(buffer)
    }
}
