package br.com.miravo.sigaf.data.remote.model

/** A sound-meter sample as uploaded to the portal: the Sampling row plus its file's content. */
data class SamplingDTO(
    val id: Long,
    val userId: String,
    val date: String,
    val samplingType: String,
    val fileName: String,
    val filePath: String,
    val mac: String,
    val conteudo: String,
    val codigo: String?
)
