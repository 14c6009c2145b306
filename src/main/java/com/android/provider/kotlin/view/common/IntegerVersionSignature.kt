package com.android.provider.kotlin.view.common

import com.bumptech.glide.load.Key

import java.nio.ByteBuffer
import java.security.MessageDigest

class IntegerVersionSignature(private val currentVersion: Int) : Key {
    /**
     * The key bytes come from currentVersion. Only the first 4 of
     * the 32 bytes are set.
     */
    override fun updateDiskCacheKey(md: MessageDigest) {
        md.update(
            ByteBuffer.allocate(32)
                .putInt(currentVersion).array()
        )
    }

    /**
     * Equality and hashCode both use only currentVersion.
     */
    override fun equals(obj: Any?): Boolean {
        return if (obj is IntegerVersionSignature) {
            currentVersion == obj.currentVersion
        } else false
    }

    override fun hashCode(): Int {
        return currentVersion
    }
}
