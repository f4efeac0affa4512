package com.prirevio.m_servicer.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileBase64 {

    /**
     * The whole file is read into one array sized from file.length(), so it must fit in an int
     * length and in memory. Base64.DEFAULT output contains line breaks.
     */
    public static String encodeBase64File(String path) throws Exception {
        File  file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * Any existing file at targetPath is deleted and recreated, so its content is replaced, not
     * appended. Decoding runs after the file is recreated, so bad input leaves an empty file
     * behind.
     */
    public static void decoderBase64File(String base64Code,String targetPath) throws Exception {
        File file = new File(targetPath);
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
     * Decode and write errors are printed here, not thrown, so callers get no failure signal.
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
        String str= username+ "##"+password;
        File file = new File("data/data/" +
                "com.beijia.testpath" + "/info1.txt");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(str.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
