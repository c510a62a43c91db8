/*
 * A further Interpreter type reference, the same in content as InterpreterSingletonTypeRef.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import org.kodein.type.TypeReference
import org.tensorflow.lite.Interpreter

internal class InterpreterSingletonTypeRef2 : TypeReference<Interpreter>()
