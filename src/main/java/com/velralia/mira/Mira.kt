package com.velralia.mira

/**
 * A thin factory over the constructor, so each call returns a new Mira.
 */
fun createMira(configuration: MiraConfiguration): Mira = Mira(configuration)
