/*
 * Declares Retrofit suspend calls for posting debug info under a screen name and fetching any URL
 * as an unparsed body.
 */
package api.logs

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url
import app.annotation.RetainedAtRuntime
import com.zoho.livechat.android.modules.common.data.remote.responses.SalesIQRestResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody

interface LogApi {

    /**
     * Retrofit percent-encodes screenName into the first path segment.
     */
    @POST("{screen_name}/logdebuginfo.ls")
    suspend fun uploadDebugInfo(@Path("screen_name") screenName: String,
                                @Body postBody: RequestBody): Response<SalesIQRestResponse<Unit>>

    @RetainedAtRuntime
    @GET
    suspend fun download(@Url uri: String): Response<ResponseBody>
}
