package com.fenraria.domain.core

import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * A plain text part of a multipart request.
 */
fun String.generateRequestBody(): RequestBody =
    RequestBody.create(MediaType.parse("text/plain"), this)

/**
 * A file part of a multipart request. The part name and file name come from the map key it is put
 * under.
 */
fun File.generateRequestBodyForImage(): RequestBody =
    RequestBody.create(MediaType.parse("image/*"), this)
