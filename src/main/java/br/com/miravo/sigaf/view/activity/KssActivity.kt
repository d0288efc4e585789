/*
 * Shows the activity_kss layout and nothing else, with no injection, view model or extras.
 */
package br.com.miravo.sigaf.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.com.miravo.sigaf.R

class KssActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kss)
    }
}
