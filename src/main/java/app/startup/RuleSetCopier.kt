package app.startup

import config.ConfigStore

import com.solredex.pk.Application

import java.io.File
import java.io.FileOutputStream

/**
 * Initialization runs first, and ConfigStore is awaited even when copying fails.
 */
internal class RuleSetCopier(
    private val app: Application,
) {
    suspend fun copyRuleSets() {
        app.initialize()

        try {
            val extFilesDir = app.getExternalFilesDir(null)
            // Without external storage, nothing is copied.
            if (extFilesDir != null) {
                val filesDir = extFilesDir
                filesDir.mkdirs()

                val rules = arrayOf("geosite-cn.srs", "geoip-cn.srs")

                // Copy bundled rule sets from assets unless already present
                for (rule in rules) {
                    val file = File(filesDir, rule)

                    // An existing file is never overwritten, even by a newer asset.
                    if (file.exists()) {
                        continue
                    }

                    try {
                        app.assets.open(rule).use { input ->
                            FileOutputStream(file).use { output ->
                                input.copyTo(output)
                            }
                        }
                    } catch (e: Exception) {
                        // A failed copy does not stop the remaining rules. A partly written file
                        // is removed, so the next run copies it again.
                        file.delete()
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        ConfigStore.await()
    }
}
