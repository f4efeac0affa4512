/*
 * Computes a file's MD5 as lowercase hex: readMD5 rejects missing paths and non-files, opens a
 * stream, and hands it to encode, which digests it in 8 KB chunks and formats each byte as two hex
 * digits; any failure yields null.
 */
package com.ke.shadow.common

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest

object MD5Util {
    /**
     * Returns null for a missing path, a directory, or any read or digest error.
     */
    fun readMD5(filePath: String): String? {
        val file = File(filePath)
        if (!file.exists()) {
            return null
        }
        if (!file.isFile) {
            return null
        }
        var input: InputStream? = null
        var md5: String? = null
        try {
            input = FileInputStream(file)
            md5 = encode(input)
        } catch (e: Throwable) {
        } finally {
            closeSilently(input)
        }
        return md5
    }

    private fun closeSilently(c: Closeable?) {
        try {
            c?.close()
        } catch (t: Throwable) {
        }
    }

    private fun encode(input: InputStream?): String? {
        try {
            val digest = MessageDigest.getInstance("MD5")
            val buffer = ByteArray(8192)
            var len = input!!.read(buffer)
            while (len > 0) {
                digest.update(buffer, 0, len)
                len = input.read(buffer)
            }
            val result = digest.digest()

            val sb = StringBuilder()
            for (b in result) {
                // Masking with 0xff turns a signed byte into 0..255, so -1 becomes ff rather than
                // ffffffff; 0x0a gives a, which is padded below to 0a.
                var temp = Integer.toHexString(b.toInt() and 0xff)
                if (temp.length == 1) {
                    //只有一位的进行补0操作
                    temp = "0$temp"
                }
                sb.append(temp)
            }
            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closes the caller's stream whether or not digesting succeeded.
            closeInput(input)
        }
        return null
    }

    private fun closeInput(input: InputStream?) {
        if (input != null) {
            try {
                input.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
