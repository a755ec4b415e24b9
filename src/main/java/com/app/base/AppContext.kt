package com.app.base

import android.app.Application
import android.content.Context
import android.content.Intent
import app.ads.core.mimelia.AdsRegistry
import com.app.notification.ClearActivityReceiver
import com.app.notification.NotificationService
import com.app.utils.isServiceRunning
import com.mvvm.viewmodel.accountModule
import com.network.camera.repository.cameraModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** The Application: CONTEXT, Koin, and what starts once the user has agreed. */
class AppContext : Application() {

    companion object {
        lateinit var CONTEXT: Context
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
        stopKoin()
        startKoin {
            androidContext(this@AppContext)
            modules(accountModule, cameraModule)
        }
        ClearActivityReceiver.register(this)
    }

    /** After agreement: starts the ad SDK (ads.init.SdkInitCallback relays its result) and the resident notification. */
    fun initSDK() {
        AdsRegistry.SdkHolder.instance.init()
        initwork()
    }

    /** Starts the resident notification service unless it runs already. */
    fun initwork() {
        if (isServiceRunning(NotificationService::class.java)) return
        runCatching { startForegroundService(Intent(this, NotificationService::class.java)) }
    }
}
