/*
 * Keeps the application as a global context, set in onCreate, so resource ids can be read as
 * strings anywhere.
 */
package com.pelmelio.app

import android.app.Application
import android.content.Context

class MyApp : Application() {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
    }
}

/**
 * Resolves a string resource id; reading context before onCreate throws, since it is lateinit.
 */
fun Int.getAsString(): String = MyApp.context.getString(this)
