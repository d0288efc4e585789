package br.com.miravo.sigaf

import android.content.Context
import android.os.Looper
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.data.local.entity.Config
import org.robolectric.Shadows.shadowOf
import portal.PortalStub

/** Starts the portal stand-in and points the app at it: config 150 = HOMOLOG_1. */
fun iniciarPortal(app: Context): PortalStub = PortalStub.iniciar().also {
    AppDatabase.getInstance(app).configDao()
        .insert(Config(150, "http://homolog1.example/").apply { NAME = "HOMOLOG_1" })
}

/** Lets the main looper deliver the portal's answers until [feito] holds or [ms] have passed. */
fun esperar(ms: Long = 15000, feito: () -> Boolean = { false }): Boolean {
    val fim = System.currentTimeMillis() + ms
    while (!feito() && System.currentTimeMillis() < fim) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return feito()
}
