// Stand-in for the native RNCryptor library (see the class comment below).
package tgio.rncryptor;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native RNCryptor library (tgio.rncryptor): RNCryptor v3 with a password, done
 * by org.cryptonode.jncryptor. Ciphertext travels as Base64 text.
 */
public class RNCryptorNative {

    public interface RNCryptorNativeCallback {
        void done(String result, Exception e);
    }

    /**
     * The Base64 text of the RNCryptor v3 ciphertext, as bytes.
     */
    public byte[] encrypt(String raw, String password) {
        try {
            byte[] data = new AES256JNCryptor().encryptData(raw.getBytes(StandardCharsets.UTF_8), password.toCharArray());
            return Base64.encode(data, Base64.NO_WRAP);
        } catch (CryptorException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decrypts Base64 ciphertext on a worker thread; the callback runs on the main thread with
     * the plain text, or with the exception when the text or password is wrong.
     */
    public static void decryptAsync(final String encrypted, final String password, final RNCryptorNativeCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Exception error = null;
                try {
                    byte[] data = new AES256JNCryptor().decryptData(Base64.decode(encrypted, Base64.DEFAULT), password.toCharArray());
                    result = new String(data, StandardCharsets.UTF_8);
                } catch (Exception e) {
                    error = e;
                }
                final String text = result;
                final Exception exception = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.done(text, exception);
                    }
                });
            }
        }).start();
    }
}
