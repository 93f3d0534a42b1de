/*
 * A single shared holder for the panel base URL and the remote config URL; baseUrl must be set
 * before it is read.
 */
package com.pelmelio.helper

class ConfigHelper private constructor() {

    lateinit var baseUrl: String
    var controlUrl = "https://remote-config.example"

    companion object {
        val instance = ConfigHelper()
    }
}
