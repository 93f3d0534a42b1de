/*
 * Holds app paths; the OkHttp cache folder sits under the app cache directory.
 */
package com.pelmelio.app

import java.io.File

object ENV {
    object APP {
        val OKHTTP_CACHE_FOLDER get() = File(MyApp.context.cacheDir, "okhttp").path
    }
}
