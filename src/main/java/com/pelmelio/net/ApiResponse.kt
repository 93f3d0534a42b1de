/*
 * Envelope for every reply: the payload in data, plus an optional message.
 */
package com.pelmelio.net

data class ApiResponse<T>(val data: T, val message: String?)
