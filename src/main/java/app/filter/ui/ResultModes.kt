/*
 * The result screen's state enums under the names its code uses; each is the existing enum of the
 * same constants in com.caltabex.welnodor.ui.result.
 */
package app.filter.ui

/** RESULT, VIDEO or BEFORE_AFTER, with the label each shows. */
typealias ImageComparisonMode = com.caltabex.welnodor.ui.result.ResultType

/** Which image, if any, is zoomed: NONE, ZOOM_ORIGINAL, ZOOM_RESULT. */
typealias PanelMode = com.caltabex.welnodor.ui.result.ModeZoom

/** How the screen was left for the Generate screen: IMPORT_NEW_PHOTO, TRY_AGAIN or NONE. */
typealias ResultStatus = com.caltabex.welnodor.ui.result.ActionPick
