/*
 * What ConfirmDeleteCollectionDialog hands the confirmed collection name to; the screen that opens
 * the dialog supplies it (the gallery: app.collection.ui.CollectionCallback).
 */
package app.viewmodel

interface CollectionViewModel {
    fun deleteCollection(name: String)
}
