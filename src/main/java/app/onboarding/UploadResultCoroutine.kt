/*
 * Waits one second, then asks FilterViewModel.uploadFilter to request the result for the given
 * response, passing apiKey as the app-check token.
 */
package app.onboarding

import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.ResultAPIResponse
import kotlinx.coroutines.delay

suspend fun uploadResultCoroutine(
    filterViewModel: FilterViewModel,
    serverUrl: String,
    data: ResultAPIResponse,
    apiKey: String,
    filterData: FilterData,
) {
    delay(1000)
    filterViewModel.uploadFilter(
        endpoint = serverUrl,
        resultAPIResponse = data,
        appCheckToken = apiKey,
        filterData = filterData
    )
}
