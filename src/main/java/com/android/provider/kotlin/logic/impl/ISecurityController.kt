/*
 * Encrypts, decrypts and hashes byte arrays; each method may return null instead.
 */
package com.android.provider.kotlin.logic.impl

interface ISecurityController {

    fun encrypt(content: ByteArray): ByteArray?

    fun decrypt(content: ByteArray): ByteArray?

    fun calculateSHA(content: ByteArray): String?

}
