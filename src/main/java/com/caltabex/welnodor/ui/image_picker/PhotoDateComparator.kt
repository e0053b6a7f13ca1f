/*
 * Orders photos by createAt, highest value first, because the arguments to compareValues are
 * swapped.
 */
package com.caltabex.welnodor.ui.image_picker

import com.caltabex.welnodor.model.PhotoData

class PhotoDateComparator : Comparator<PhotoData> {
    override fun compare(o1: PhotoData, o2: PhotoData): Int {
        return compareValues(o2.createAt, o1.createAt)
    }
}
