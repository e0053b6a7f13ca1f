package home

/** A screen that shows favourite styles and reloads them when they change. */
interface FavoritesListener {
    fun onFavoritesChanged()
}
