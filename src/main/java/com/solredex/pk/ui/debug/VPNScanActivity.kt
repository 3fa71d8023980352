package com.solredex.pk.ui.debug

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.VpnService
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.R
import com.solredex.pk.databinding.ActivityVpnScanBinding
import com.solredex.pk.databinding.ViewVpnAppItemBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.InputStream
import java.util.zip.ZipFile

/**
 * Lists the installed apps that offer a VPN service, with what each is built with (Flutter, React
 * Native, Xamarin or plain Android) and the proxy core it bundles (its native library and, for a
 * Go core, the Go version it was built with).
 */
class VPNScanActivity : AppCompatActivity() {

    lateinit var binding: ActivityVpnScanBinding
    private val adapter = Adapter()

    /** One VPN app found by the scan. */
    data class AppInfo(
        val packageName: String,
        val name: String,
        val icon: Drawable?,
        val appType: String,
        val coreType: String?,
        val corePath: String?,
        val goVersion: String?,
    )

    /** What the APK's native libraries tell about the core. */
    data class CoreInfo(val type: String, val path: String, val goVersion: String?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVpnScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setTitle(R.string.title_scan_vpn)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.scanVPNResult.layoutManager = LinearLayoutManager(this)
        binding.scanVPNResult.adapter = adapter
        scan()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    private fun scan() {
        binding.scanVPNProgress.visibility = View.VISIBLE
        binding.scanVPNProgress.isIndeterminate = true
        lifecycleScope.launch(Dispatchers.IO) {
            val packages = vpnPackages()
            withContext(Dispatchers.Main) {
                binding.scanVPNProgress.isIndeterminate = false
                binding.scanVPNProgress.max = packages.size.coerceAtLeast(1)
                binding.scanVPNProgress.progress = 0
            }
            packages.forEachIndexed { index, info ->
                val found = inspect(info)
                withContext(Dispatchers.Main) {
                    adapter.add(found)
                    binding.scanVPNProgress.progress = index + 1
                }
            }
            withContext(Dispatchers.Main) {
                binding.scanVPNProgress.visibility = View.GONE
            }
        }
    }

    /** The apps other than this one that declare a service for android.net.VpnService. */
    private fun vpnPackages(): List<ApplicationInfo> {
        val services = packageManager.queryIntentServices(Intent(VpnService.SERVICE_INTERFACE), PackageManager.GET_META_DATA)
        return services.mapNotNull { it.serviceInfo?.applicationInfo }
            .filter { it.packageName != packageName }
            .distinctBy { it.packageName }
            .sortedBy { it.packageName }
    }

    private fun inspect(info: ApplicationInfo): AppInfo {
        val label = runCatching { info.loadLabel(packageManager).toString() }.getOrDefault(info.packageName)
        val icon = runCatching { info.loadIcon(packageManager) }.getOrNull()
        val entries = runCatching { ZipFile(info.sourceDir).use { zip -> zip.entries().toList().map { it.name } } }
            .getOrDefault(emptyList())
        val core = runCatching { findCore(info, entries) }.getOrNull()
        return AppInfo(info.packageName, label, icon, appType(entries), core?.type, core?.path, core?.goVersion)
    }

    private fun appType(entries: List<String>): String = when {
        entries.any { it.endsWith("/libflutter.so") } -> "Flutter"
        entries.any { it == "assets/index.android.bundle" || it.endsWith("/libreactnativejni.so") } -> "React Native"
        entries.any { it.endsWith("/libmonodroid.so") || it.startsWith("assemblies/") } -> "Xamarin"
        else -> "Android"
    }

    /**
     * Looks at the native libraries, in the installed library folder first, then inside the APK,
     * for a known core; a Go library (gomobile's libgojni or any with a Go build id) is read for its
     * Go version.
     */
    private fun findCore(info: ApplicationInfo, entries: List<String>): CoreInfo? {
        val libraries = LinkedHashMap<String, () -> InputStream?>()
        info.nativeLibraryDir?.let { dir ->
            File(dir).listFiles()?.filter { it.name.endsWith(".so") }?.forEach { file ->
                libraries[file.absolutePath] = { file.inputStream() }
            }
        }
        entries.filter { it.startsWith("lib/") && it.endsWith(".so") }.forEach { entry ->
            libraries.putIfAbsent("${info.sourceDir}!/$entry") {
                val zip = ZipFile(info.sourceDir)
                zip.getInputStream(zip.getEntry(entry))?.let { ZipClosingStream(zip, it) }
            }
        }
        for ((path, open) in libraries) {
            val name = path.substringAfterLast('/').lowercase()
            val knownType = CORE_LIBRARIES.entries.firstOrNull { (key, _) -> name.contains(key) }?.value
            val goVersion = if (knownType != null || name == "libgojni.so") {
                runCatching { open()?.use { readGoVersion(it) } }.getOrNull()
            } else {
                null
            }
            if (knownType != null) return CoreInfo(knownType, path, goVersion)
            if (goVersion != null) return CoreInfo("Go", path, goVersion)
        }
        return null
    }

    /** Closes the APK with the entry's stream. */
    private class ZipClosingStream(private val zip: ZipFile, private val stream: InputStream) : InputStream() {
        override fun read(): Int = stream.read()
        override fun read(b: ByteArray, off: Int, len: Int): Int = stream.read(b, off, len)
        override fun close() {
            stream.close()
            zip.close()
        }
    }

    /** The first "go1.N[.M]" in the binary, as the Go linker writes the runtime version. */
    private fun readGoVersion(input: InputStream): String? {
        val buffer = ByteArray(64 * 1024)
        // The tail of each chunk is kept, so a version split across two reads is still found.
        var carry = ""
        while (true) {
            val read = input.read(buffer)
            if (read <= 0) return null
            val text = carry + String(buffer, 0, read, Charsets.ISO_8859_1)
            GO_VERSION.find(text)?.let { return it.value }
            carry = text.takeLast(16)
        }
    }

    inner class Adapter : RecyclerView.Adapter<Holder>() {
        private val items = ArrayList<AppInfo>()

        fun add(item: AppInfo) {
            items.add(item)
            notifyItemInserted(items.size - 1)
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(ViewVpnAppItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])
    }

    class Holder(val binding: ViewVpnAppItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: AppInfo) {
            binding.appIcon.setImageDrawable(item.icon)
            binding.appName.text = item.name
            binding.packageName.text = item.packageName
            binding.appTypeText.text = item.appType
            binding.coreTypeText.text = item.coreType ?: binding.root.context.getString(R.string.vpn_core_unknown)
            binding.corePathLayout.visibility = if (item.corePath != null) View.VISIBLE else View.GONE
            binding.corePathText.text = item.corePath.orEmpty()
            binding.goVersionLayout.visibility = if (item.goVersion != null) View.VISIBLE else View.GONE
            binding.goVersionText.text = item.goVersion.orEmpty()
        }
    }

    companion object {
        private val GO_VERSION = Regex("go1\\.\\d+(\\.\\d+)?")

        /** Library name parts of known cores, with the name shown. */
        private val CORE_LIBRARIES = linkedMapOf(
            "libbox" to "sing-box",
            "sing-box" to "sing-box",
            "singbox" to "sing-box",
            "clash" to "Clash",
            "mihomo" to "Clash",
            "xray" to "Xray",
            "v2ray" to "V2Ray",
            "libv2" to "V2Ray",
            "hysteria" to "Hysteria",
            "tun2socks" to "tun2socks",
            "libleaf" to "Leaf",
            "libtrojan" to "Trojan",
            "shadowsocks" to "Shadowsocks",
            "libss-local" to "Shadowsocks",
        )
    }
}
