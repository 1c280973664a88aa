package com.free.vpn.util

import android.text.TextUtils
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

object DESUtil {
    /**
     * Decrypts Base64 text with DES and the caller's key (its first 8 bytes). Returns null when
     * the data is empty or does not decrypt with that key.
     */
    fun decrypt(key: String, data: String?): String? {
        if (TextUtils.isEmpty(data)) return null
        return try {
            val secretKey = SecretKeyFactory.getInstance("DES")
                .generateSecret(DESKeySpec(key.toByteArray(Charsets.UTF_8)))
            val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, secretKey)
            String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }
}
