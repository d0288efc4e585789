package br.com.miravo.sigaf.util

import java.io.File

/** File helpers of the sync flow. */
object FileUtils {

    /** The whole content of a sound-meter sample file, as text ("" when the file is missing). */
    fun getSampleAsString(arquivo: File): String = if (arquivo.isFile) arquivo.readText() else ""
}
