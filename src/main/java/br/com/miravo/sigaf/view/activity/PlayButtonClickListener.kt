/*
 * Toggles playback: it passes the current mStartPlaying to onPlay, labels the button with the
 * opposite action, then flips the flag.
 */
package br.com.miravo.sigaf.view.activity

import android.view.View

class PlayButtonClickListener(val button: VozActivity.PlayButton) : View.OnClickListener {
    override fun onClick(v: View?) {
        button.activity.onPlay(button.mStartPlaying)
        button.text = when (button.mStartPlaying) {
            true -> "Stop playing"
            false -> "Start playing"
        }
        button.mStartPlaying = !button.mStartPlaying
    }
}
