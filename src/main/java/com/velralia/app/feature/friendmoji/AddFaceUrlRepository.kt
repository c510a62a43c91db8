package com.velralia.app.feature.friendmoji

import com.velralia.app.friendmojis.AddFaceUrlBuilder

/**
 * The builder of the face-adding link, under the name its injected users ask for.
 */
typealias AddFaceUrlRepository = AddFaceUrlBuilder
