/*
 * Voice-sample screen whose state lives in the buttons' enabled flags: descartarAudio sets the
 * ready-to-record state, and stopRecording sets the recorded state, where the sample can be
 * played, discarded or saved. MediaRecorder writes a new .3gp file under the private "vozs"
 * directory, and arquivo keeps that File; a MediaPlayer plays the same file back. Recording starts
 * indirectly, by posting GravacaoRunnable to the main-thread handler, whose callbacks are cleared
 * whenever recording stops or the screen is destroyed. Saving stores a Voz row and closes the
 * screen.
 */
package br.com.miravo.sigaf.view.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.data.local.entity.Voz
import br.com.miravo.sigaf.util.LogFile
import br.com.miravo.sigaf.viewmodel.VozViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val LOG_TAG = "AudioRecordTest"
/**
 * Request code for the record-audio permission request.
 */
private const val REQUEST_RECORD_AUDIO_PERMISSION = 200

/**
 * Records the user's voice sample (12 s at most) into the app's "vozs" directory, plays it back
 * and keeps it as a Voz row for the upload (sincronizarVoz), or discards it.
 */
class VozActivity : AppCompatActivity() {

    val TAG = "VozActivity"

    lateinit var contador: TextView
    lateinit var btnGravacao: RecordButton
    lateinit var btnReproduzir: PlayButton
    lateinit var btnCancelarAudio: Button
    lateinit var btnSalvar: Button
    lateinit var btnCancelar: Button

    var startRecord = false
    var textoGravacao = ""
    /**
     * onRecord posts GravacaoRunnable to this handler; removeCallbacksAndMessages(null) in
     * stopRecording and onDestroy drops every callback and message still pending on it.
     */
    val handler = Handler(Looper.getMainLooper())

    var userId = ""
    /**
     * The current recording, or null when there is none; startRecording sets it, startPlaying and
     * salvar read it, and descartarAudio deletes and clears it.
     */
    var arquivo: File? = null
    /**
     * Non-null from startRecording, even after a failed start, until stopRecording or onDestroy;
     * stopRecording treats null as nothing to stop and clears it first, so a second call returns
     * at once.
     */
    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null

    /**
     * Built in code; mStartRecording tells what the next click means, and descartarAudio resets it
     * to true together with the record label.
     */
    class RecordButton(val activity: VozActivity) : AppCompatButton(activity) {
        var mStartRecording = true
    }

    /**
     * Built in code; descartarAudio and the end of playback set mStartPlaying back to true, so the
     * next click builds a new player and plays from the start.
     */
    class PlayButton(val activity: VozActivity) : AppCompatButton(activity) {
        var mStartPlaying = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voz)
        userId = intent.getStringExtra("userId") ?: ""

        contador = findViewById(R.id.contador)
        btnCancelarAudio = findViewById(R.id.btnCancelarAudio)
        btnSalvar = findViewById(R.id.btnSalvar)
        btnCancelar = findViewById(R.id.btnCancelar)
        btnGravacao = RecordButton(this)
        btnGravacao.setText(R.string.voz_gravar)
        btnGravacao.setOnClickListener(RecordButtonClickListener(btnGravacao))
        btnReproduzir = PlayButton(this)
        btnReproduzir.setText(R.string.voz_reproduzir)
        btnReproduzir.setOnClickListener(PlayButtonClickListener(btnReproduzir))
        findViewById<LinearLayout>(R.id.layoutGravacao).run {
            addView(btnGravacao)
            addView(btnReproduzir)
        }
        btnCancelarAudio.setOnClickListener { descartarAudio() }
        btnSalvar.setOnClickListener { salvar() }
        btnCancelar.setOnClickListener { cancelar() }
        // Must run after every lateinit view is assigned, since it touches each of them; with
        // arquivo still null it deletes nothing and only sets the initial button states.
        descartarAudio()

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO),
                REQUEST_RECORD_AUDIO_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without the microphone there is nothing to record.
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION &&
            grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
            finish()
        }
    }

    fun onRecord(start: Boolean) {
        // A start goes through the handler instead of calling startRecording directly, so a stop
        // that comes before the runnable runs removes it along with the handler's other callbacks.
        if (start) handler.post(GravacaoRunnable(this)) else stopRecording()
    }

    fun onPlay(start: Boolean) {
        if (start) startPlaying() else stopPlaying()
    }

    fun startRecording() {
        // The same directory sincronizarVoz reads the files from.
        val diretorio = getDir("vozs", Context.MODE_PRIVATE)
        // Locale.US keeps the stamp in ASCII digits whatever the device locale is; the name
        // becomes voz_<userId>_<yyyyMMdd_HHmmss>.3gp, or voz__<stamp>.3gp when there is no userId
        // extra.
        val data = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val novo = File(diretorio, "voz_${userId}_$data.3gp")
        arquivo = novo
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare and start. A failing prepare or start is only logged, and recorder
        // and arquivo stay assigned.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            setOutputFile(novo.absolutePath)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            try {
                prepare()
                start()
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Falha ao iniciar a gravação => ${e.message}")
            }
        }
    }

    fun stopRecording() {
        val gravador = recorder ?: return
        recorder = null
        startRecord = false
        // A stop already scheduled by GravacaoRunnable is not needed any more.
        handler.removeCallbacksAndMessages(null)
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was received, for
            // example when it stops right after start; release still follows.
            gravador.stop()
        } catch (e: RuntimeException) {
            Log.e(LOG_TAG, "Falha ao parar a gravação => ${e.message}")
        }
        gravador.release()
        contador.textSize = 20f
        contador.setText(R.string.voz_gravacao_concluida)
        // A new recording needs a discard first, because only descartarAudio enables this button
        // again.
        btnGravacao.isEnabled = false
        btnReproduzir.isEnabled = true
        btnCancelarAudio.isEnabled = true
        btnSalvar.isEnabled = true
        btnCancelar.isEnabled = true
    }

    private fun startPlaying() {
        player = MediaPlayer().apply {
            // A failure in setDataSource, prepare or start is only logged; the player stays
            // assigned until the next stopPlaying releases it.
            try {
                setDataSource(arquivo?.absolutePath)
                setOnCompletionListener {
                    stopPlaying()
                    btnReproduzir.mStartPlaying = true
                    btnReproduzir.setText(R.string.voz_reproduzir)
                }
                prepare()
                start()
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Falha ao reproduzir => ${e.message}")
            }
        }
    }

    private fun stopPlaying() {
        player?.release()
        player = null
    }

    /** Deletes the recorded file and readies the screen for a new recording. */
    private fun descartarAudio() {
        stopPlaying()
        arquivo?.delete()
        arquivo = null
        contador.textSize = 20f
        contador.setText(R.string.voz_instrucao)
        btnGravacao.isEnabled = true
        btnGravacao.mStartRecording = true
        btnGravacao.setText(R.string.voz_gravar)
        btnReproduzir.isEnabled = false
        btnReproduzir.mStartPlaying = true
        btnReproduzir.setText(R.string.voz_reproduzir)
        btnCancelarAudio.isEnabled = false
        btnSalvar.isEnabled = false
        btnCancelar.isEnabled = true
    }

    /** Keeps the recording as a Voz row of the user, the row sincronizarVoz uploads. */
    private fun salvar() {
        // Without a recording there is nothing to save; the row holds the bare file name, not its
        // path, and DATA_JORNADA falls back to an empty string.
        val gravado = arquivo ?: return
        stopPlaying()
        val agora = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        VozViewModel(applicationContext).insert(
            Voz(
                NOME_ARQUIVO = gravado.name,
                DATA_VOZ = agora,
                IDUSUARIO = userId,
                DATA_JORNADA = intent.getStringExtra("dataJornada") ?: "",
                APLICAVOZ = 0
            )
        )
        LogFile.error(TAG, "Voz salva => ${gravado.name}")
        finish()
    }

    private fun cancelar() {
        // Stopping first finalizes and releases a running recorder before descartarAudio deletes
        // its file; descartarAudio then overwrites the button states that stopRecording set.
        stopRecording()
        descartarAudio()
        finish()
    }

    override fun onDestroy() {
        // The callbacks are removed first, so no posted GravacaoRunnable can run after the
        // recorder and player are released here.
        handler.removeCallbacksAndMessages(null)
        recorder?.release()
        recorder = null
        stopPlaying()
        super.onDestroy()
    }
}
