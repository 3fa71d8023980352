package com.solredex.pk.database.preference

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

/** A row of the settings store: a key, the type of its value and the value's bytes. */
class KeyValueEntity(
    @JvmField val key: String,
    @JvmField val valueType: Int,
    @JvmField val value: ByteArray,
) {
    fun boolean(): Boolean = value.isNotEmpty() && value[0].toInt() != 0

    fun long(): Long = DataInputStream(ByteArrayInputStream(value)).use { it.readLong() }

    fun string(): String = String(value, Charsets.UTF_8)

    fun stringSet(): Set<String> =
        DataInputStream(ByteArrayInputStream(value)).use { input ->
            val count = input.readInt()
            (0 until count).mapTo(LinkedHashSet()) { input.readUTF() }
        }

    companion object {
        const val TYPE_BOOLEAN = 1
        const val TYPE_LONG = 3
        const val TYPE_STRING = 4
        const val TYPE_STRING_SET = 5

        @JvmStatic
        fun ofBoolean(key: String, value: Boolean) = KeyValueEntity(key, TYPE_BOOLEAN, byteArrayOf(if (value) 1 else 0))

        @JvmStatic
        fun ofLong(key: String, value: Long): KeyValueEntity {
            val bytes = ByteArrayOutputStream()
            DataOutputStream(bytes).use { it.writeLong(value) }
            return KeyValueEntity(key, TYPE_LONG, bytes.toByteArray())
        }

        @JvmStatic
        fun ofString(key: String, value: String) = KeyValueEntity(key, TYPE_STRING, value.toByteArray(Charsets.UTF_8))

        @JvmStatic
        fun ofStringSet(key: String, value: Set<String>): KeyValueEntity {
            val bytes = ByteArrayOutputStream()
            DataOutputStream(bytes).use { out ->
                out.writeInt(value.size)
                value.forEach(out::writeUTF)
            }
            return KeyValueEntity(key, TYPE_STRING_SET, bytes.toByteArray())
        }
    }
}
