package com.synelin.datasource.datamodels

/**
 * An element of the catalogue tree: the id of its parent and the ids of its children.
 */
interface Navigable {
    fun parent(): String?
    fun children(): List<String>?
}
