/*
 * Carries out the client side of a three-step native authentication exchange. writeNegotiate sends
 * a message built by the native library, and readChallenge stores the peer's reply in token.
 * writeAuthenticate then hands that token back to the native library and sends its answer. The
 * steps must run in that order, since token stays null until readChallenge has run. loadLibrary
 * loads the native library once per class and caches whether that load succeeded.
 */
package com.lantelio.jintegra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Authentication class that obtains its messages from a native library.
 */
public final class NativeAuth extends AuthBase {

    /** The native context pointer */
    public long context;

    /** Challenge token read from the peer */
    private byte[] token;

    /** Number of challenge bytes read from the peer at a time */
    private static final int CHALLENGE_CHUNK_SIZE = 4096;


    public String toString() {
        return(unscramble(""));
    }

    /**
     * Built from toString, which returns a constant, so every instance has the same hash, in line
     * with equals treating any two instances as equal.
     */
    public int hashCode() {
        return(toString().hashCode());
    }

    public boolean equals(Object obj) {
        if (obj instanceof NativeAuth) {
            return true;
        }
        return false;
    }

    void writeNegotiate(PacketWriter writer) throws IOException {
        writer.traceBegin(unscramble(""));
        byte[] message = getNegociateMessage();
        if (message == null) throw new RuntimeException(Messages.ERROR_INITIALISING_NATIVE_AUTH_SERVICES);
        writer.writeBytes(message, 0, message.length, unscramble(""));
        writer.traceEnd();
   }

    void readChallenge(PacketReader reader) throws IOException {
        int length = reader.readInt(null, null);
        if (length < 0) throw new IOException("Invalid challenge length: " + length);
        // Reads in chunks of at most CHALLENGE_CHUNK_SIZE, so buffers grow with the bytes actually
        // read rather than with the declared length. For example, a length of 10000 reads 4096,
        // 4096 and then 1808 bytes, and a length of 0 skips the loop and leaves token empty.
        int chunkSize = Math.min(length, CHALLENGE_CHUNK_SIZE);
        ByteArrayOutputStream received = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            // The full-size chunk array is reused, and only a shorter final piece gets its own
            // array of exactly n bytes.
            byte[] part = (n == chunk.length) ? chunk : new byte[n];
            reader.readBytes(part, unscramble(""));
            received.write(part, 0, n);
            remaining -= n;
        }
        token = received.toByteArray();
    }

    void writeAuthenticate(PacketWriter writer) throws IOException {
        writer.traceBegin(unscramble(""));
        byte[] message = getAuthenticateMessage(token);
        if (message == null) throw new RuntimeException(Messages.ERROR_INITIALISING_NATIVE_AUTH_SERVICES);
        writer.writeBytes(message, 0, message.length, unscramble(""));
        writer.traceEnd();
    }

    native void release();
    native byte[] getNegociateMessage();
    native byte[] getAuthenticateMessage(byte[] challenge);

    private static boolean loaded;
    private static boolean libraryLoaded;
    static synchronized boolean loadLibrary() {
        if (!loaded) {
            // Set before the attempt, so a failed load is never retried and later calls just
            // return the cached libraryLoaded.
            loaded = true;
            try {
                System.loadLibrary(unscramble(""));
                Log.log(Log.LEVEL_DEBUG, unscramble(""));
                libraryLoaded = true;
            } catch (Throwable t) {
                Log.log(Log.LEVEL_INFO, Messages.translate(Messages.FAILED_TO_LOAD_NATIVE_AUTH_LIBRARY, t));
            }
        }
        return libraryLoaded;
    }

  private static String unscramble(String key)
  {
    char[] keys = { '8', 'A', 'Q', 'y', 'F' };

    char[] chars = key.toCharArray();
    for (int i = 0; i < chars.length; i++)
      chars[i] = ((char)(chars[i] ^ keys[(i % keys.length)]));
    return new String(chars);
  }
}
