/*
 * Stands in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): a document
 * store held in this process. Documents are maps of fields kept under their path
 * ("collection/id"); reads and writes answer through real Tasks completed on a worker thread.
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Executors

class FirebaseFirestore private constructor() {
    private val documents = HashMap<String, Map<String, Any?>>()
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "firestore").apply { isDaemon = true } }

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    fun batch() = WriteBatch(this)

    /** Runs [work] on the worker thread under the store's lock and completes a Task with it. */
    internal fun <T> run(work: (MutableMap<String, Map<String, Any?>>) -> T): Task<T> {
        val source = TaskCompletionSource<T>()
        worker.execute {
            try {
                source.setResult(synchronized(documents) { work(documents) })
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    companion object {
        private val default by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = default
    }
}

class CollectionReference internal constructor(val firestore: FirebaseFirestore, val path: String) {
    fun document(documentPath: String) = DocumentReference(firestore, "$path/$documentPath")
}

class DocumentReference internal constructor(val firestore: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun get(): Task<DocumentSnapshot> = firestore.run { DocumentSnapshot(id, it[path]) }

    fun set(data: Map<String, Any?>): Task<Void?> = firestore.run<Void?> { it[path] = HashMap(data); null }

    /** Fails, as Firestore does, when the document does not exist. */
    fun update(data: Map<String, Any?>): Task<Void?> = firestore.run<Void?> { it.update(path, data); null }
}

internal fun MutableMap<String, Map<String, Any?>>.update(path: String, data: Map<String, Any?>) {
    val old = this[path] ?: throw FirebaseFirestoreException("No document to update: $path")
    this[path] = HashMap(old) + data
}

class DocumentSnapshot internal constructor(val id: String, private val fields: Map<String, Any?>?) {
    fun exists(): Boolean = fields != null

    val data: Map<String, Any?>? get() = fields?.let { HashMap(it) }

    fun get(field: String): Any? = fields?.get(field)
}

/** Writes applied together when committed; any failed update leaves the store unchanged. */
class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {
    private val writes = ArrayList<(MutableMap<String, Map<String, Any?>>) -> Unit>()

    fun set(document: DocumentReference, data: Map<String, Any?>): WriteBatch {
        writes.add { it[document.path] = HashMap(data) }
        return this
    }

    fun update(document: DocumentReference, data: Map<String, Any?>): WriteBatch {
        writes.add { it.update(document.path, data) }
        return this
    }

    fun commit(): Task<Void?> = firestore.run<Void?> { store ->
        val copy = HashMap(store)
        writes.forEach { it(copy) }
        store.clear()
        store.putAll(copy)
        null
    }
}

class FirebaseFirestoreException(message: String) : Exception(message)
