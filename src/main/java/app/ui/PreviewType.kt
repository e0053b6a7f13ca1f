package app.ui

/**
 * Which themes the preview pager lists; PreviewFilterFragment reads it from TYPE_VALUE by name.
 */
enum class PreviewType {
    ALL_FILTER,
    FOR_YOU,
    FAVORITE,
    FEATURE
}
