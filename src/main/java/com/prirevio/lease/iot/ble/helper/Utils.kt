/*
 * Hex and MAC string helpers for byte-level lock data: hex text is parsed into bytes two
 * characters at a time, bytes print back as uppercase two-digit hex, and arrays are joined in
 * order.
 */
package com.prirevio.lease.iot.ble.helper

import java.util.Locale
import kotlin.experimental.or

/**
 * Only a 12-character string gets colons, one after each odd index except the last, so
 * "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF"; a string of any other length comes back unchanged.
 */
internal fun String.formatMac(): String {
   return if (this.length == 12) {
        StringBuilder().apply {
            this@formatMac.forEachIndexed { index, c ->
                this.append(c)
                if ((index % 2 != 0) && index != this@formatMac.length - 1) {
                    this.append(":")
                }
            }
        }.toString()
    } else {
        this
    }
}

fun String.hexToBytes(): ByteArray {
    if (this.isNullOrBlank()) {
        return byteArrayOf()
    }
    val hexChars = this.uppercase(Locale.getDefault()).toCharArray()
    // Odd-length input drops its last character; "0a1f" is uppercased to "0A1F" and yields 0x0A,
    // 0x1F.
    val d = ByteArray(hexChars.size / 2)
    for (i in d.indices) {
        d[i] =
            ((charToByte(hexChars[i * 2]).toInt() shl 4).toByte() or charToByte(hexChars[i * 2 + 1])).toByte()
    }
    return d
}

fun charToByte(c: Char): Byte {
    return "0123456789ABCDEF".indexOf(c).toByte()
}

fun Byte.toHexString(): String {
    // %02X on a Byte prints it unsigned, so -1 gives "FF".
    return String.format("%02X", this)
}

fun ByteArray.toHexString(): String {
    val stringBuilder = StringBuilder("")
    for (b in this) {
        stringBuilder.append(String.format("%02X", b))
    }
    return stringBuilder.toString()
}


fun bytesConcat(bytes1: ByteArray, bytes2: ByteArray): ByteArray {
    val bytes = ByteArray(bytes1.size + bytes2.size)
    System.arraycopy(bytes1, 0, bytes, 0, bytes1.size)
    System.arraycopy(bytes2, 0, bytes, bytes1.size, bytes2.size)
    return bytes
}

/**
 * bytesConcat as an extension: this array followed by bytes2.
 */
@JvmName("bytesConcatTo")
fun ByteArray.bytesConcat(bytes2: ByteArray): ByteArray = bytesConcat(this, bytes2)
