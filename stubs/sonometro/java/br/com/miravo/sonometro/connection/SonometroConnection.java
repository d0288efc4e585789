/*
 * Stand-in for the sound-meter device library (br.com.miravo.sonometro), which is not available
 * here: it only keeps the connection status that the app resets when it closes.
 */
package br.com.miravo.sonometro.connection;

/** Connection status of the sound-meter device. */
public final class SonometroConnection {
    public static final int DESCONECTADO = 0;
    public static final int CONECTADO = 1;

    private static int status = DESCONECTADO;

    private SonometroConnection() {
    }

    public static int getStatus() {
        return status;
    }

    public static void setStatus(int novoStatus) {
        status = novoStatus;
    }

    /** Returns the device to the disconnected status. */
    public static void resetStatus() {
        status = DESCONECTADO;
    }
}
