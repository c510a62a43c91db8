/*
 * Immutable value carrying a template's id, url, and selected and paid flags.
 */
package com.velralia.core.data

data class TemplateData(
    override val id: Int,
    override val url: String,
    override val selected: Boolean,
    override val paid: Boolean
) : Template
