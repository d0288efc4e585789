package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.LinearLayout
import br.com.miravo.sigaf.R
import com.google.android.material.textfield.TextInputEditText

// Kept by hand in the form the Kotlin Android Extensions plugin writes (it cannot run here): the
// views of layout/activity_main.xml that the code reaches as synthetic properties.

val Activity.userIdEditText: TextInputEditText
    get() = findViewById(R.id.userIdEditText)

val Activity.layoutAlertPass: LinearLayout
    get() = findViewById(R.id.layoutAlertPass)
