package com.android.provider.kotlin.view.common

class Logger {
    companion object {
        const val TAG = "ProviderKotlin"

        // Logging output is disabled; these calls do nothing.
        @JvmStatic
        fun v(message: String) {
        }

        @JvmStatic
        fun d(message: String) {
        }

        @JvmStatic
        fun i(message: String) {
        }

        @JvmStatic
        fun w(message: String) {
        }

        @JvmStatic
        fun e(message: String) {
        }

        /**
         * Prefixes the message with the calling file and method name.
         */
        fun msg(message: String): String {
            // Index 4 counts frames from getStackTrace at 0, so a shallower stack throws.
            val ste = Thread.currentThread().stackTrace[4]
            var className = ste.fileName
            // Only a ".java" suffix is removed, so Kotlin file names keep ".kt".
            className = className.replace(".java", "")
            return "[" + className + "::" + ste.methodName + "]" + message
        }
    }
}
