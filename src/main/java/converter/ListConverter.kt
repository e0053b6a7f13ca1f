/*
 * The id lists kept in one text column (CollectionEntity.listPhoto, ResultEntity.listCollection)
 * are stored as a JSON array of strings; an empty or blank column is an empty list.
 */
package converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object ListConverter {
    @JvmStatic
    fun fromList(list: List<String>): String = Gson().toJson(list)

    @JvmStatic
    fun toList(value: String?): ArrayList<String> =
        if (value.isNullOrBlank()) arrayListOf()
        else Gson().fromJson(value, object : TypeToken<ArrayList<String>>() {}.type)
}

fun String?.toListResult(): ArrayList<String> = ListConverter.toList(this)
