@file:JvmName("VozActivityKt")

package br.com.miravo.sigaf.view.activity

private const val LOG_TAG = "AudioRecordTest"
/**
 * Request code for the record-audio permission request.
 */
private const val REQUEST_RECORD_AUDIO_PERMISSION = 200
