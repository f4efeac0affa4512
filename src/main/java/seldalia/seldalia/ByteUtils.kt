package seldalia.seldalia

import com.prirevio.lease.iot.ble.helper.toHexString

/**
 * Hex text of the bytes a failed OTA step carried, as the BLE library writes it ("0A1B...").
 */
object ByteUtils {
    /** Null for no bytes. */
    @JvmStatic
    fun bytesToHexString(bytes: ByteArray?): String? =
        if (bytes == null || bytes.isEmpty()) null else bytes.toHexString()
}
