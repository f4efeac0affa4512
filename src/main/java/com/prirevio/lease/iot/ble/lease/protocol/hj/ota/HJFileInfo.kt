/*
 * Parses a firmware file header of at least 16 bytes into code size, checksum and upgrade type,
 * and passes bytes 8 to 15 to HJVersionInfo for the version fields. It then builds the byte
 * packets sent during an update. The raw size and checksum bytes are kept exactly as read, so the
 * packet builders copy them unchanged.
 */
package com.prirevio.lease.iot.ble.lease.protocol.hj.ota

import android.util.Log

import com.prirevio.lease.iot.ble.helper.bytesConcat
import com.prirevio.lease.iot.ble.helper.toHexString

class HJFileInfo(val buf: ByteArray) : HJVersionInfo(buf.copyOfRange(8, 16)) {

    /**
     * 代码段文件大小原始字节
     */
    var codeSizeRaw: ByteArray

    /**
     * 代码段文件大小
     */
    var codeSize: Int = 0

    /**
     * 文件校验值
     */
    var crc32: ByteArray

    /**
     * 文件升级类型
     */
    var type: Byte = 0
    var devType: Byte = 0

    init {
        if (buf.size < 16) {
            throw Exception("buf length is less than 16")
        }

        this.codeSizeRaw = buf.copyOfRange(0, 4)
        this.crc32 = buf.copyOfRange(4, 8)

        // Little-endian: raw bytes 00 10 00 00 give 0x1000, or 4096.
        this.codeSize =
            (this.codeSizeRaw[0].toInt() and 0xff) + (this.codeSizeRaw[1].toInt() and 0xff shl 8) + (this.codeSizeRaw[2].toInt() and 0xff shl 16) + (this.codeSizeRaw[3].toInt() and 0xff shl 24)
        // Bytes 14 and 15 are bytes 6 and 7 of the version block. HJVersionInfo skips byte 6 and
        // may zero its own copy of byte 7, while these fields keep the values as read.
        this.type = buf[14]
        this.devType = buf[15]

        Log.i(
            "BLE_TAG",
            "HJFileInfo, codeSize:${this.codeSize}, codeSizeRaw:${this.codeSizeRaw.toHexString()}" + ", header:${
                buf.copyOfRange(
                    0, 16
                ).toHexString()
            }"
        )
    }

    /**
     * Six bytes: the opcode, the upgrade type, then the four raw little-endian size bytes.
     */
    fun createSizePacket(opcode: Byte = 0x02): ByteArray {
        return bytesConcat(byteArrayOf(opcode, this.type), this.codeSizeRaw)
    }

    fun createCrcPacket(opcode: Byte = 0x03): ByteArray {
        return bytesConcat(byteArrayOf(opcode), this.crc32)
    }

    fun createHJ02VersionRequest(): ByteArray {
        return byteArrayOf(0x01, 0x01)
    }

    fun createHJ02NewVersionRequest(): ByteArray {
        // Sixteen bytes: 02 01, four size bytes, four checksum bytes, then six version bytes.
        return bytesConcat(
            bytesConcat(bytesConcat(byteArrayOf(0x02, 0x01), this.codeSizeRaw), this.crc32),
            createVersionBytes()
        )
    }

    /**
     * Writes app, dev and pro high byte first, the reverse of the low-first order that
     * HJVersionInfo.toBytes uses.
     */
    private fun createVersionBytes(): ByteArray {
        val bytes = ByteArray(6)
        bytes[0] = (this.app shr 8).toByte()
        bytes[1] = this.app.toByte()
        bytes[2] = (this.dev shr 8).toByte()
        bytes[3] = this.dev.toByte()
        bytes[4] = (this.pro shr 8).toByte()
        bytes[5] = this.pro.toByte()
        Log.i("BLE_TAG", "createVersionBytes(), bytes:${bytes.toHexString()}")
        return bytes
    }
}
