package facebook.cloudbridge

import com.facebook.appevents.cloudbridge.ConversionsAPICustomEventField
import com.facebook.appevents.cloudbridge.ConversionsAPISection

/**
 * data class for storing section to custom event field mapping
 *
 * @property section the section
 * @property field the field
 */

data class SectionCustomEventFieldMapping(
    val section: ConversionsAPISection?,
    val field: ConversionsAPICustomEventField,
)
