/*
 * Encrypts and decrypts byte streams and files with AES in ECB mode, using a key built from the
 * UTF-8 bytes of the string the constructor decodes from Base64. The stream methods all lead into
 * one of the two crypt methods. These read the input one cipher block at a time, pass each full
 * block to Cipher.update and give the short tail, or nothing, to doFinal, so padding is added or
 * removed once at the end. decryptFile does the same for a whole file through a
 * CipherOutputStream.
 */
package com.cydetec.ljlog.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    /**
     * Shared instance, created on the first call to getInstance.
     */
    private static AES aes;

    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    private static final String KEY_ALGORITHM = "AES";
    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;

    /**
     * Set by generateKey and setKey and read by getKey; every cipher call in this class builds its
     * key from secretKey instead.
     */
    private Key key;
    /**
     * Its UTF-8 bytes become the AES key, so their count must be 16, 24 or 32, or Cipher.init
     * throws InvalidKeyException.
     */
    private String secretKey = "";

    public AES() {
        // The decoded bytes are turned into text with the platform default charset and later
        // turned back into bytes as UTF-8 for each cipher call.
        secretKey = new String(Base64.decode("eGV5ZBg3jLyROuGyRQU2Py==", Base64.NO_WRAP));
    }

    public static AES getInstance() {
        if (aes == null) {
            aes = new AES();
        }
        return aes;
    }

    /**
     * Seeds a KeyGenerator from SecureRandom, stores the new key in key and returns a text with
     * its algorithm, format and raw bytes; the raw bytes are turned into a String with the default
     * charset.
     */
    public String generateKey() throws NoSuchAlgorithmException {
        KeyGenerator keygen = KeyGenerator.getInstance(KEY_ALGORITHM);
        SecureRandom sr = new SecureRandom();
        keygen.init(sr);

        this.key = keygen.generateKey();
        StringBuilder builder = new StringBuilder();
        builder.append("Algorithm Format Encoded:");
        builder.append(key.getAlgorithm());
        builder.append(" - ");
        builder.append(key.getFormat());
        builder.append(" - ");
        builder.append(new String(this.key.getEncoded()));

        return builder.toString();
    }

    public void encrypt(InputStream istream) throws InvalidKeyException, ShortBufferException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, IOException {
        OutputStream ostream = null;
        this.crypt(istream, ostream, Cipher.ENCRYPT_MODE);
    }

    /**
     * Returns the whole decrypted stream as text, built in memory by the two-argument crypt.
     */
    public String decrypt(InputStream istream) throws InvalidKeyException, ShortBufferException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, IOException {
        return crypt(istream, Cipher.DECRYPT_MODE);
    }

    public void encrypt(InputStream istream, OutputStream ostream) throws InvalidKeyException, ShortBufferException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, IOException {
        this.crypt(istream, ostream, Cipher.ENCRYPT_MODE);
    }

    public void decrypt(InputStream istream, OutputStream ostream) throws InvalidKeyException, ShortBufferException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, IOException {
        this.crypt(istream, ostream, Cipher.DECRYPT_MODE);
    }

    /**
     * Copies sfFile through a decrypting CipherOutputStream into tfFile in 2048-byte chunks;
     * closing the cipher stream at the end of the try-with-resources runs the final step that
     * strips padding. Returns tfFile on success, and null when a cipher cannot be set up or an I/O
     * error occurs.
     */
    public File decryptFile(File sfFile, File tfFile) {
        try {
            Key sk = new SecretKeySpec(this.secretKey.getBytes(CHARSET_UTF8), "AES");
            // For 16-byte AES blocks, PKCS#7 padding gives the same bytes as PKCS#5.
            Cipher cipher = Cipher.getInstance("AES/ECB/pkcs7padding");
            cipher.init(Cipher.DECRYPT_MODE, sk);
            try (FileInputStream fis = new FileInputStream(sfFile);
                 CipherOutputStream cos = new CipherOutputStream(new FileOutputStream(tfFile), cipher)) {
                byte[] buffer = new byte[2048];

                int r;
                while ((r = fis.read(buffer)) >= 0) {
                    cos.write(buffer, 0, r);
                    cos.flush();
                }
                return tfFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure can leave a partial target, so it is removed before null is returned.
            tfFile.delete();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The inner loop keeps reading until a full block is gathered or the stream ends, because read
     * may return fewer bytes than asked. Each full block goes through update, and the first short
     * read ends the loop. Example: when encrypting 37 bytes, update runs on two blocks of 16 and
     * doFinal on the last 5, giving 16 + 16 + 16 = 48 bytes out.
     */
    public void crypt(InputStream istream, OutputStream ostream, int mode) throws IOException, ShortBufferException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        Key secretKeySpec;
        secretKeySpec = new SecretKeySpec(this.secretKey.getBytes(CHARSET_UTF8), "AES");
        Cipher cipher;
        cipher = Cipher.getInstance("AES/ECB/pkcs7padding");
        cipher.init(mode, secretKeySpec);
        int blockSize = cipher.getBlockSize();
        // Room for what one update can emit; while decrypting the cipher may hold back a block, so
        // update can return fewer bytes, even zero.
        int outputSize = cipher.getOutputSize(blockSize);
        byte[] inBytes = new byte[blockSize];
        byte[] outBytes = new byte[outputSize];

        boolean more = true;
        int inLength = 0;

        byte[] output;
        while (more) {
            inLength = 0;
            int r;
            while (inLength < blockSize && (r = istream.read(inBytes, inLength, blockSize - inLength)) >= 0) {
                inLength += r;
            }
            if (inLength == blockSize) {
                int outLength = cipher.update(inBytes, 0, blockSize, outBytes);
                if (ostream != null) {
                    ostream.write(outBytes, 0, outLength);
                }
            } else {
                more = false;
            }
        }

        // When the input length is an exact multiple of 16 the last read yields nothing. doFinal
        // then gets no bytes: encrypting adds a full padding block, and decrypting releases the
        // held-back block.
        if (inLength > 0) {
            output = cipher.doFinal(inBytes, 0, inLength);
        } else {
            output = cipher.doFinal();
        }

        if (ostream != null) {
            ostream.write(output);

            ostream.flush();
        }
    }

    // Always decrypts, whatever mode is passed.
    public String crypt(InputStream istream, int mode) throws IOException, ShortBufferException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        Key secretKeySpec;
        secretKeySpec = new SecretKeySpec(this.secretKey.getBytes(CHARSET_UTF8), "AES");
        Cipher cipher;
        // A transformation of just "AES" takes the provider's default mode and padding, which on
        // the common providers is ECB with PKCS#5.
        cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        int blockSize = cipher.getBlockSize();
        int outputSize = cipher.getOutputSize(blockSize);
        byte[] inBytes = new byte[blockSize];
        byte[] outBytes = new byte[outputSize];

        boolean more = true;
        int inLength = 0;

        StringBuilder builder = new StringBuilder();
        // Decrypted bytes are gathered first and decoded to text once, since decoding block by
        // block could split a multi-byte character.
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        while (more) {
            inLength = 0;
            int r;
            while (inLength < blockSize && (r = istream.read(inBytes, inLength, blockSize - inLength)) >= 0) {
                inLength += r;
            }
            if (inLength == blockSize) {
                int outLength = cipher.update(inBytes, 0, blockSize, outBytes);
                plain.write(outBytes, 0, outLength);
            } else {
                more = false;
            }
        }

        byte[] output;
        if (inLength > 0) {
            output = cipher.doFinal(inBytes, 0, inLength);
        } else {
            output = cipher.doFinal();
        }
        plain.write(output);
        // new String decodes with the platform default charset.
        builder.append(new String(plain.toByteArray()));

        return builder.toString();
    }

    public void setKey(Key key) {
        this.key = key;
    }

    public Key getKey() {
        return this.key;
    }
}
