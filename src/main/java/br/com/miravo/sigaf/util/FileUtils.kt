package br.com.miravo.sigaf.util

import java.io.File

/** File helpers of the sync flow. */
object FileUtils {

    /** The whole content of a sound-meter sample file, as text ("" when the file is missing). */
    fun getSampleAsString(caminho: Any): String {
        val arquivo = if (caminho is File) caminho else File(caminho.toString())
        return if (arquivo.isFile) arquivo.readText() else ""
    }
}
