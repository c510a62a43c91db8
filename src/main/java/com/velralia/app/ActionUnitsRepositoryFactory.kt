/*
 * Builds an ActionUnitsRepository for a Kodein no-argument binding by resolving three dependencies
 * through the direct DI, each by type token and tag. The ApplicationContext binding is untagged,
 * while both TensorFlow Lite interpreters share one type and are told apart only by their tags.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.data.repositories.ActionUnitsRepository
import com.velralia.core.ApplicationContext
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken
import org.tensorflow.lite.Interpreter

object ActionUnitsRepositoryFactory : (NoArgBindingDI<*>) -> ActionUnitsRepository {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(singleton: NoArgBindingDI<*>): ActionUnitsRepository {
        // Full generic types of the bindings, captured through anonymous TypeReferences
        val contextToken = typeToken(object : TypeReference<ApplicationContext>() {}.superType) as JVMTypeToken<ApplicationContext>
        val cxt = singleton.directDI.Instance(
            GenericJVMTypeTokenDelegate(contextToken, ApplicationContext::class.java), null
        )
        // Only the tag separates this interpreter from the action-units one below, so swapping the
        // two tags would swap the models.
        val faceDetectorToken = typeToken(object : TypeReference<Interpreter>() {}.superType) as JVMTypeToken<Interpreter>
        val faceDetectorInterpreter = singleton.directDI.Instance(
            GenericJVMTypeTokenDelegate(faceDetectorToken, Interpreter::class.java), "face-detector"
        )
        val actionUnitsToken = typeToken(object : TypeReference<Interpreter>() {}.superType) as JVMTypeToken<Interpreter>
        val actionUnitsInterpreter = singleton.directDI.Instance(
            GenericJVMTypeTokenDelegate(actionUnitsToken, Interpreter::class.java), "action-units-detector"
        )

        // Arguments are positional: the context comes first, then the face detector, then the
        // action-units interpreter.
        return ActionUnitsRepository(
            cxt,
            faceDetectorInterpreter,
            actionUnitsInterpreter
        )
    }
}
