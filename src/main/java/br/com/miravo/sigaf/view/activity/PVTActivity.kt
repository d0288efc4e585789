package br.com.miravo.sigaf.view.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The PVT reaction test. PVTTimeActivity starts it with "tempo" (minutes: 1, 3, 5 or 10),
 * "userId", "orientacao" and, except for 1 minute, the fatigue-test journey extras (testeFadiga,
 * jornadaId, dataJornada, vozId, pulouVoz).
 */
class PVTActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = if (intent.getStringExtra("orientacao") == "horizontal")
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
