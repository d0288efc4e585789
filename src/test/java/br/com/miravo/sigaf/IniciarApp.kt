/*
 * Runs the home-screen test class from a plain main method so the app can be started from the
 * command line. main hands TelaInicial to JUnitCore, prints each failure's stack trace and exits
 * with 0 on success or 1 otherwise. TelaInicial.abrir starts the portal with iniciarPortal, builds
 * and resumes MainActivity, drains the main looper, prints the visible view tree and draws the
 * window into a PNG. The portal is stopped in finally, so it ends even when a step throws.
 */
package br.com.miravo.sigaf

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.miravo.sigaf.data.local.entity.Config
import br.com.miravo.sigaf.view.activity.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import kotlin.system.exitProcess

/**
 * Start command (README): starts the portal stand-in and SIGAF's launcher screen, MainActivity,
 * under Robolectric, prints the screen's views and writes a screenshot to target/sigaf-inicio.png.
 * `mvn -q test-compile exec:exec@run-app`
 */
object IniciarApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val resultado = JUnitCore.runClasses(TelaInicial::class.java)
        resultado.failures.forEach { println(it.trace) }
        // The exit status follows JUnit's result, so a calling build step sees a failed test as a
        // failed command.
        exitProcess(if (resultado.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TelaInicial {

    @Test
    fun abrir() {
        val app = RuntimeEnvironment.getApplication()
        val portal = iniciarPortal(app)
        try {
            val controle = Robolectric.buildActivity(MainActivity::class.java).setup()
            // Fifty rounds of idling plus a 20 ms sleep give the screen about one second (50 × 20
            // ms) to get background results posted back to the main thread before it is read.
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            val tela = controle.get()
            println("Tela: ${tela.title}")
            imprimir(tela.window.decorView, 0)
            val raiz = tela.window.decorView
            // coerceAtLeast(1) keeps createBitmap, which rejects a zero width or height, working
            // even if the decor view was never measured.
            val imagem = Bitmap.createBitmap(raiz.width.coerceAtLeast(1), raiz.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            raiz.draw(Canvas(imagem))
            val arquivo = File("target/sigaf-inicio.png")
            FileOutputStream(arquivo).use { imagem.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Captura: ${arquivo.absolutePath}")
            // The activity is taken through its whole lifecycle here, inside try, so it ends
            // before the portal is stopped.
            controle.pause().stop().destroy()
        } finally {
            portal.parar()
        }
    }

    /**
     * Depth-first print, two spaces per nesting level; a view that is not VISIBLE is skipped
     * together with its whole subtree. runCatching turns an id with no resource entry into no
     * name, and a TextView shows its text in quotes only when it is non-empty.
     */
    private fun imprimir(v: View, nivel: Int) {
        if (v.visibility != View.VISIBLE) return
        val nome = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val texto = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(nivel) + v.javaClass.simpleName + (nome?.let { " #$it" } ?: "") + texto)
        if (v is ViewGroup) for (i in 0 until v.childCount) imprimir(v.getChildAt(i), nivel + 1)
    }
}
