/*
 * Encrypts strings with AES in CFB mode using the fixed AppConstant key and IV, and carries
 * ciphertext as uppercase hex; decryption reverses both steps. Each cipher method prints and
 * swallows any exception and returns null.
 */
package com.valdelix.animevenger.util

import com.valdelix.animevenger.config.AppConstant
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object EncryptUtil {

    private val hexArray = "0123456789ABCDEF".toCharArray()
    fun decryptAES(data: String): String? {
        try {
            // NoPadding fits CFB because it acts as a stream mode, so the ciphertext length equals
            // the plaintext length.
            val cipher = Cipher.getInstance("AES/CFB/NoPadding")
            val ivSpec = IvParameterSpec(AppConstant.IV.toByteArray())
            val skeySpec = SecretKeySpec(AppConstant.KEY.toByteArray(), "AES")
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec)
            val base64Str = fromHexString(data)
            return String(cipher.doFinal(base64Str))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    fun fromHexString(hex: String): ByteArray {
        // An odd-length input drops its last character; a non-hex pair throws, which decryptAES
        // catches and turns into null.
        val bytes = ByteArray(hex.length / 2)
        for (i in bytes.indices) {
            // Each pair parses as base 16, then narrows to a byte: "7F" gives 127 and "FF" gives
            // -1.
            bytes[i] = hex.substring(2 * i, 2 * i + 2).toInt(16).toByte()
        }
        return bytes
    }

    fun bytesToHex(bytes: ByteArray): String {
        val b = StringBuffer()
        for (j in bytes.indices) {
            // Masking with 0xFF undoes sign extension, so -1 becomes 255 and maps to "FF" instead
            // of a negative index.
            val v = bytes[j].toInt() and 0xFF
            b.append(hexArray[v.ushr(4)])
            b.append(hexArray[v and 0x0F])
        }
        return b.toString()
    }

    fun encryptAES(value: String): String? {
        try {
            val cipher = Cipher.getInstance("AES/CFB/NoPadding")
            val ivSpec = IvParameterSpec(AppConstant.IV.toByteArray())
            val skeySpec = SecretKeySpec(AppConstant.KEY.toByteArray(), "AES")
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec)
            val cipherBytes = cipher.doFinal(value.toByteArray())
            return bytesToHex(cipherBytes)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }
}
