/*
 * Orders albums by name in ascending order, compared through compareValues.
 */
package com.caltabex.welnodor.ui.image_picker

import com.caltabex.welnodor.model.AlbumData

class AlbumNameComparator : Comparator<AlbumData> {
    override fun compare(o1: AlbumData, o2: AlbumData): Int {
        return compareValues(o1.name, o2.name)
    }
}
