/*
 * Starts Koin with this Application as its Android context and appModule, before any definition
 * can be resolved.
 */
package com.quavebex.dominos

import android.app.Application
import com.quavebex.dominos.di.appModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin { androidContext(this@App); modules(appModule) }
    }
}
