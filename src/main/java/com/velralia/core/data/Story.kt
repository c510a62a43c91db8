package com.velralia.core.data

/**
 * A story is drawn like an emoji, from its id and emotion.
 */
interface Story : Emoji
