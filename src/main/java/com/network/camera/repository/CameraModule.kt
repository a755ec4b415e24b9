package com.network.camera.repository

import com.cynoro.yvdocmr.comiccamera.CameraViewModel
import com.cynoro.yvdocmr.comiccamera.LicenseService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Two singletons and one view model; get() resolves constructor arguments from this graph.
 */
val cameraModule = module {
    single { CameraRepository() }
    single { LicenseService(get()) }
    viewModel { CameraViewModel(get()) }
}
