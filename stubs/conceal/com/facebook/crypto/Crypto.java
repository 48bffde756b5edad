// Replacement for Conceal's com.facebook.crypto API (its native code cannot load here), built on the JDK's ciphers.
package com.facebook.crypto;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.keychain.KeyChain;
import com.facebook.crypto.util.NativeCryptoLibrary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/GCM with the KeyChain's key. A stream is: format version (1 byte), IV length (1 byte), IV,
 * then ciphertext with its 16-byte tag. The Entity name is authenticated as associated data.
 */
public class Crypto {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int VERSION = 1;
    private static final int TAG_BITS = 128;

    private final KeyChain keyChain;
    private final NativeCryptoLibrary nativeLibrary;

    public Crypto(KeyChain keyChain, NativeCryptoLibrary nativeLibrary) {
        this.keyChain = keyChain;
        this.nativeLibrary = nativeLibrary;
    }

    public boolean isAvailable() {
        try {
            nativeLibrary.ensureCryptoLoaded();
            return true;
        } catch (CryptoInitializationException e) {
            return false;
        }
    }

    /** Writes the header now; closing the returned stream writes the tag and closes cipherStream. */
    public OutputStream getCipherOutputStream(OutputStream cipherStream, Entity entity)
            throws IOException, CryptoInitializationException {
        byte[] iv = keyChain.getNewIV();
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv, entity);
        cipherStream.write(VERSION);
        // The second header byte is the IV length here, whereas Conceal writes a cipher identifier
        // in that position, so streams written by this class and by Conceal do not share a layout.
        cipherStream.write(iv.length);
        cipherStream.write(iv);
        return new CipherOutputStream(cipherStream, cipher);
    }

    /**
     * Reads the header now (IOException when it is not one of ours). Plaintext is released only
     * once the tag has been checked; a failed check throws from read and again from close.
     */
    public InputStream getCipherInputStream(InputStream cipherStream, Entity entity)
            throws IOException, CryptoInitializationException {
        int version = cipherStream.read();
        int ivLength = cipherStream.read();
        if (version != VERSION || ivLength <= 0) {
            throw new IOException("Unknown cipher stream header");
        }
        byte[] iv = new byte[ivLength];
        int got = 0;
        while (got < ivLength) {
            int n = cipherStream.read(iv, got, ivLength - got);
            if (n == -1) {
                throw new IOException("Truncated cipher stream header");
            }
            got += n;
        }
        return new DecryptingStream(cipherStream, cipher(Cipher.DECRYPT_MODE, iv, entity));
    }

    private Cipher cipher(int mode, byte[] iv, Entity entity) throws CryptoInitializationException {
        nativeLibrary.ensureCryptoLoaded();
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(keyChain.getCipherKey(), "AES"),
                    new GCMParameterSpec(TAG_BITS, iv));
            cipher.updateAAD(entity.getBytes());
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new CryptoInitializationException(e);
        }
    }

    private static class DecryptingStream extends InputStream {
        private final InputStream in;
        private final Cipher cipher;
        private final byte[] inBuf = new byte[8192];
        private byte[] outBuf = new byte[0];
        private int pos;
        private boolean finished;
        private IOException failure;

        DecryptingStream(InputStream in, Cipher cipher) {
            this.in = in;
            this.cipher = cipher;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (failure != null) {
                throw failure;
            }
            if (len == 0) {
                return 0;
            }
            while (pos >= outBuf.length) {
                if (finished) {
                    return -1;
                }
                int n = in.read(inBuf);
                try {
                    byte[] next = n == -1 ? cipher.doFinal() : cipher.update(inBuf, 0, n);
                    outBuf = next == null ? new byte[0] : next;
                } catch (GeneralSecurityException e) {
                    failure = new IOException("Decryption failed: data damaged or wrong key", e);
                    throw failure;
                }
                finished = n == -1;
                pos = 0;
            }
            int count = Math.min(len, outBuf.length - pos);
            System.arraycopy(outBuf, pos, b, off, count);
            pos += count;
            return count;
        }

        @Override
        public void close() throws IOException {
            in.close();
            if (failure != null) {
                throw failure;
            }
        }
    }
}
