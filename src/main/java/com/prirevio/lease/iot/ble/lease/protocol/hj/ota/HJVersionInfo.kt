/*
 * Reads an 8-byte version block into app, dev and pro as little-endian 16-bit values and devtype
 * from byte 7, and toBytes writes them back in the same layout. A parse followed by toBytes
 * round-trips every byte except byte 6, which comes back as zero.
 */
package com.prirevio.lease.iot.ble.lease.protocol.hj.ota

import android.util.Log

import com.prirevio.lease.iot.ble.helper.bytesConcat
import com.prirevio.lease.iot.ble.helper.toHexString

open class HJVersionInfo(buf: ByteArray) {
    var app: Int = 0
    var dev: Int = 0
    var pro: Int = 0
    var devtype: Int = 0

    var firmwareVersion: ByteArray? = null

    init {
        this.app = (buf[0].toInt() and 0xff) + (buf[1].toInt() and 0xff shl 8)
        this.dev = (buf[2].toInt() and 0xff) + (buf[3].toInt() and 0xff shl 8)
        this.pro = (buf[4].toInt() and 0xff) + (buf[5].toInt() and 0xff shl 8)
        this.devtype = buf[7].toInt() and 0xff
        // A block of all FF bytes, with each field at its maximum, is treated as having no version
        // and is reset to zeros.
        if (0xffff == this.app && 0xffff == this.dev && 0xffff == this.pro && 255 == this.devtype) {
            this.app = 0
            this.dev = 0
            this.pro = 0
            this.devtype = 0
        }
        Log.i("BLE_TAG", "HJVersionInfo, 第8到16位, buf:0x${buf.toHexString()}")
    }

    fun toBytes(): ByteArray {
        val bytes = ByteArray(8)

        bytes[0] = this.app.toByte()
        bytes[1] = (this.app shr 8).toByte()

        bytes[2] = this.dev.toByte()
        bytes[3] = (this.dev shr 8).toByte()

        bytes[4] = this.pro.toByte()
        bytes[5] = (this.pro shr 8).toByte()

        bytes[7] = this.devtype.toByte()

        Log.i("BLE_TAG", "toBytes(), bytes:${bytes.toHexString()}")

        return bytes
    }

    /**
     * Nine bytes: the opcode followed by the 8 bytes from toBytes.
     */
    fun createVersionPacket(opcode: Byte = 0x01): ByteArray {
        return bytesConcat(byteArrayOf(opcode), this.toBytes())
    }
}
