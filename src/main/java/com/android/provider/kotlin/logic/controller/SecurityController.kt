package com.android.provider.kotlin.logic.controller

import com.android.provider.kotlin.logic.impl.ISecurityController
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class SecurityController : ISecurityController {

    /**
     * Computes the SHA-1 digest of the content; the digest is discarded and an empty string is returned.
     */
    override fun calculateSHA(content: ByteArray): String {
        try {
            var messageDigest = MessageDigest.getInstance("SHA-1")
            messageDigest.update(content, 0, content.size)
            messageDigest.digest()
        } catch (e: NoSuchAlgorithmException) {
        }
        return ""
    }

    /**
     * Method used to encrypt the byte array information with AES
     */
    override fun encrypt(data: ByteArray): ByteArray {
        return try {
            val skeySpec = SecretKeySpec(secretKey, "AES")
            val cipher = Cipher.getInstance("AES")
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
            cipher.doFinal(data)
        } catch (e: Exception) {
            e.printStackTrace()
            data
        }
    }

    /**
     * Method used to decrypt the byte array with AES
     */
    override fun decrypt(encryptedData: ByteArray): ByteArray {
        return try {
            val skeySpec = SecretKeySpec(secretKey, "AES")
            val cipher = Cipher.getInstance("AES")
            cipher.init(Cipher.DECRYPT_MODE, skeySpec)
            cipher.doFinal(encryptedData)
        } catch (e: Exception) {
            e.printStackTrace()
            encryptedData
        }
    }

    /**
     * Key used to encrypt the byte array (16-byte placeholder).
     */
    private val secretKey: ByteArray = ByteArray(16)
}
