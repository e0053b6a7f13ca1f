package app.ui

/**
 * Which themes the preview pager lists; PreviewFilterFragment reads it from TYPE_VALUE by name.
 * FilterTask's theme load picks its source by position (0 the featured arts, 1 all themes).
 */
enum class PreviewType {
    FEATURE,
    ALL_FILTER,
    FOR_YOU,
    FAVORITE
}
