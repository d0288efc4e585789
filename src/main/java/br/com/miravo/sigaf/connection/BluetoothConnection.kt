package br.com.miravo.sigaf.connection

import android.bluetooth.BluetoothSocket
import android.util.Log
import java.io.IOException

/**
 * The app's Bluetooth connection to the sound meter: the socket it keeps open and its closing.
 */
class BluetoothConnection {
    companion object {
        private const val TAG = "BluetoothConnection"

        /** Open socket of the current connection, null when none is open. */
        @JvmStatic
        var socket: BluetoothSocket? = null

        /** Closes the open socket, if any. */
        @JvmStatic
        fun disconnect() {
            val aberto = socket ?: return
            socket = null
            try {
                aberto.close()
            } catch (e: IOException) {
                Log.e(TAG, "Erro ao fechar a conexão => ${e.message}")
            }
        }
    }
}
