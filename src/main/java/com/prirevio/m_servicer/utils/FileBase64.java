/*
 * Converts files to and from Base64 text, and stores an account name together with a password
 * encrypted under an AES key held in the Android keystore. encodeBase64File and decoderBase64File
 * are static counterparts that throw on failure. The test method and saveAccount catch their
 * errors and only print them. saveAccount is an instance method that calls encryptPassword before
 * writing anything, and overwrites its file on each call.
 */
package com.prirevio.m_servicer.utils;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class FileBase64 {

    /** The Android keystore alias of the key that saveAccount encrypts the password with. */
    private static final String ACCOUNT_KEY_ALIAS = "info1_account";

    public static String encodeBase64File(String path) throws Exception {
        File  file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        // DEFAULT flags break the output into lines, and decoding with DEFAULT accepts those line
        // breaks back.
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    public static void decoderBase64File(String base64Code,String targetPath) throws Exception {
        File file = new File(targetPath);
        // Any earlier file at the target is removed and recreated empty before the decoded bytes
        // are written into it.
        if (file.exists()){
            file.delete();
        }
        file.createNewFile();
        byte[] buffer = Base64.decode(base64Code,Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(targetPath);
        out.write(buffer);
        out.close();
    }


    /**
     * Decodes and writes like decoderBase64File but without deleting first. Decode and write
     * errors are caught and only printed, so the caller is not told of a failure.
     */
    public static void  test(String code,String path) throws IOException{

        File file = new File(path);

        try {
            //Base64解码
            byte[] b = Base64.decode(code, Base64.DEFAULT);

            FileOutputStream out = new FileOutputStream(file);
            out.write(b);
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }




    }



    public   void saveAccount (String username ,String password){
        // The file lives in the app's private files directory. Because encryptPassword runs before
        // the file is opened, a failure there leaves any existing file untouched.
        File file = new File(LibConfig.getContext().getFilesDir(), "info1.txt");
        try {
            // The password is kept only encrypted (AES-GCM under a key that stays in the Android
            // keystore): its IV and cipher text, each in Base64 and joined by ":", after "##".
            String str= username+ "##"+encryptPassword(password);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(str.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String encryptPassword(String password) throws Exception {
        // Keystore-backed AES keys need API 23. On older devices this throws, and saveAccount then
        // writes nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new GeneralSecurityException("the keystore holds no AES key before Android 6.0");
        }
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // The key is generated once, on first use, and is found again by its alias on later calls.
        if (!keyStore.containsAlias(ACCOUNT_KEY_ALIAS)) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            generator.init(new KeyGenParameterSpec.Builder(ACCOUNT_KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            generator.generateKey();
        }
        // The cipher is initialised without an IV, so the provider creates a new one for each
        // call. That IV is needed to decrypt, so it is stored beside the cipher text. NO_WRAP
        // keeps both parts free of line breaks, so the ":" separator stays unambiguous.
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keyStore.getKey(ACCOUNT_KEY_ALIAS, null));
        return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                + Base64.encodeToString(cipher.doFinal(password.getBytes()), Base64.NO_WRAP);
    }


}
