package codec

import profile.store.ProfileSettings
import profiles.ProfileSourceType
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.util.Date

/** Encodes a profile's typed settings for the profiles table and decodes them back. */
object DeviceTypes {
    private const val VERSION = 1

    @JvmStatic
    fun toBytes(settings: ProfileSettings): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeInt(VERSION)
            out.writeInt(settings.type.ordinal)
            out.writeUTF(settings.path)
            out.writeUTF(settings.remoteUrl)
            out.writeLong(settings.lastUpdated.time)
            out.writeBoolean(settings.autoUpdate)
            out.writeInt(settings.autoUpdateInterval)
        }
        return bytes.toByteArray()
    }

    @JvmStatic
    fun fromBytes(bytes: ByteArray): ProfileSettings {
        val settings = ProfileSettings()
        DataInputStream(ByteArrayInputStream(bytes)).use { input ->
            val version = input.readInt()
            require(version == VERSION) { "unknown profile encoding $version" }
            settings.type = ProfileSourceType.values()[input.readInt()]
            settings.path = input.readUTF()
            settings.remoteUrl = input.readUTF()
            settings.lastUpdated = Date(input.readLong())
            settings.autoUpdate = input.readBoolean()
            settings.autoUpdateInterval = input.readInt()
        }
        return settings
    }
}
