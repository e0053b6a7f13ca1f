package home

/** A screen that (re)loads the themes it shows. */
interface ThemeLoader {
    fun loadData()
}
