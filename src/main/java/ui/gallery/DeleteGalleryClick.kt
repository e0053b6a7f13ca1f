/*
 * The delete sheet's three click targets, told apart by index: 0 closes the sheet, 1 removes the
 * selected images from the current collection (removeHandler), 2 deletes them from the app
 * (deleteHandler). The sheet closes after either choice.
 */
package ui.gallery

class DeleteGalleryClick(private val fragment: DeleteGalleryFragment, private val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            1 -> fragment.removeHandler?.invoke(Unit)
            2 -> fragment.deleteHandler?.invoke(Unit)
        }
        fragment.dismiss()
    }
}
