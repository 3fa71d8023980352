package app.util

import retrofit2.Invocation
import okhttp3.Request

/**
 * Utility for inspecting Java annotations on OkHttp requests.
 */
object RequestAnnotations {
    /**
     * Returns the annotation of [annotationClass] on the method stored in the request's
     * invocation tag, or null if there is no tag or no such annotation.
     */
    fun <T : Annotation> getRequestAnnotation(request: Request, annotationClass: Class<T>): T? {
        // Null when the request was built without an Invocation tag.
        val invocation = request.tag(Invocation::class.java)
        return invocation?.method()?.getAnnotation(annotationClass)
    }
}
