package app.handlers

/**
 * Receives what a QR code analyzer found in a camera frame: the decoded text or the barcode it
 * read, or the failure that stopped it.
 */
fun interface QrResultHandler {
    fun handle(value: Any)

    operator fun invoke(value: Any) = handle(value)
}
