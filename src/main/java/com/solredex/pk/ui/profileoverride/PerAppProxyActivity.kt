package com.solredex.pk.ui.profileoverride

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.proxy.scan.ItemCount
import app.proxy.scan.SaveSelectionTask
import app.proxy.scan.ScanChinaAppsTask
import app.proxy.scan.SelectionPayload
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.R
import com.solredex.pk.databinding.ActivityPerAppProxyBinding
import com.solredex.pk.databinding.DialogProgressbarBinding
import com.solredex.pk.databinding.ViewAppListItemBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import profile.store.Defaults

/**
 * The per-app proxy list: every installed app that asks for network access, with a check box
 * for whether it is in the per-app proxy list (Defaults.perAppProxyList, kept as package names).
 * A tap toggles the app and stores the list at once. The menu filters the list and scans for
 * China apps.
 */
class PerAppProxyActivity : AppCompatActivity() {

    companion object {
        private const val MENU_SEARCH = 1
        private const val MENU_SCAN_CHINA_APPS = 2

        /** Package-name prefixes of Chinese vendors, apps and SDKs, for the China-app scan. */
        @JvmField
        val packagePrefixes: List<String> = listOf(
            "com.tencent.",
            "com.qq.",
            "com.alibaba.",
            "com.alipay.",
            "com.eg.android.AlipayGphone",
            "com.taobao.",
            "com.tmall.",
            "com.youku.",
            "com.UCMobile",
            "com.uc.",
            "com.autonavi.",
            "com.amap.",
            "com.baidu.",
            "com.bytedance.",
            "com.ss.android.",
            "com.kuaishou.",
            "com.smile.gifmaker",
            "com.xunmeng.",
            "com.jingdong.",
            "com.jd.",
            "com.sankuai.",
            "com.meituan.",
            "com.dianping.",
            "com.netease.",
            "com.sina.",
            "com.weibo.",
            "com.sohu.",
            "com.qihoo.",
            "com.qihoo360.",
            "com.iqiyi.",
            "com.qiyi.",
            "tv.danmaku.bili",
            "com.bilibili.",
            "com.zhihu.",
            "com.xingin.",
            "com.ctrip.",
            "ctrip.android.",
            "com.sdu.didi.",
            "com.didi.",
            "com.xiaomi.",
            "com.miui.",
            "com.huawei.",
            "com.hihonor.",
            "com.oppo.",
            "com.coloros.",
            "com.heytap.",
            "com.vivo.",
            "com.bbk.",
            "com.meizu.",
            "com.lenovo.",
            "com.zte.",
            "cn.wps.",
            "com.kingsoft.",
            "com.unionpay.",
            "com.icbc.",
            "com.chinamworld.",
            "cmb.pb",
            "com.pingan.",
            "com.umeng.",
            "com.igexin.",
            "com.getui.",
            "cn.jpush.",
            "cn.jiguang.",
        )

        /** The activity a row's view belongs to. */
        private fun hostOf(context: Context): PerAppProxyActivity {
            var current = context
            while (current !is PerAppProxyActivity) {
                current = (current as ContextWrapper).baseContext
            }
            return current
        }
    }

    var binding: ActivityPerAppProxyBinding? = null

    lateinit var adapter: ApplicationAdapter

    /** Every app that asks for network access, by label. */
    var appItems: List<ItemCount> = emptyList()

    /** The apps the list shows: those matching the search, selected ones first. */
    var applications: List<ItemCount> = emptyList()

    /** The stored per-app proxy list (package names). */
    var selection: Set<String> = emptySet()

    /** The uids of the selected apps; a row is checked when its uid is here. */
    val selectedUids: MutableSet<Int> = LinkedHashSet()

    private var query = ""

    /** One row of the list. */
    class ApplicationViewHolder(val binding: ViewAppListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ItemCount) {
            val activity = hostOf(binding.root.context)
            binding.appIcon.setImageDrawable(item.info.loadIcon(activity.packageManager))
            binding.applicationLabel.text = item.label
            binding.packageName.text = item.packageName
            binding.selected.isChecked = activity.selectedUids.contains(item.uid)
            // The row takes the tap; the check box only shows the state.
            binding.selected.isClickable = false
            binding.root.setOnClickListener { activity.toggle(this, item) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityPerAppProxyBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.appList.layoutManager = LinearLayoutManager(this)

        lifecycleScope.launch {
            val (items, saved) = withContext(Dispatchers.IO) { loadApps() to Defaults.perAppProxyList }
            selection = LinkedHashSet(saved)
            appItems = items
            selectedUids.clear()
            items.forEach { if (saved.contains(it.packageName)) selectedUids.add(it.uid) }
            applications = visibleApps()
            AppListLoadCoroutine()
        }
    }

    /** The installed apps, other than this one, that request the INTERNET permission. */
    private fun loadApps(): List<ItemCount> {
        val pm = packageManager
        @Suppress("DEPRECATION")
        val packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)
        return packages
            .filter { it.packageName != packageName }
            .filter { it.requestedPermissions?.contains(Manifest.permission.INTERNET) == true }
            .mapNotNull { pkg ->
                pkg.applicationInfo?.let { info ->
                    ItemCount(info.uid, pkg.packageName, info.loadLabel(pm).toString(), info)
                }
            }
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.label })
    }

    private fun visibleApps(): List<ItemCount> {
        val matching = if (query.isEmpty()) appItems else appItems.filter {
            it.label.contains(query, ignoreCase = true) || it.packageName.contains(query, ignoreCase = true)
        }
        // Stable sort: selected apps first, each part keeps the label order.
        return matching.sortedBy { !selectedUids.contains(it.uid) }
    }

    /** Shows only the apps whose label or package name contains [query]; "" shows all. */
    fun filterApps(query: String) {
        this.query = query
        if (!::adapter.isInitialized) return
        applications = visibleApps()
        adapter = ApplicationAdapter(applications)
        binding!!.appList.adapter = adapter
    }

    /** Flips the selection of the app on [holder]'s row and stores the list. */
    fun toggle(holder: ApplicationViewHolder, item: ItemCount) {
        val newChecked = !holder.binding.selected.isChecked
        val changed = if (newChecked) selectedUids.add(item.uid) else selectedUids.remove(item.uid)
        if (changed) {
            // Apps sharing the uid change with it.
            applications.forEachIndexed { idx, app ->
                if (app.uid == item.uid) adapter.notifyItemChanged(idx, SelectionPayload(newChecked))
            }
            lifecycleScope.launch { SaveSelectionTask(this@PerAppProxyActivity, null).save() }
        }
    }

    /** Replaces the whole selection with [uids], redraws the list and stores it. */
    fun applySelectedUids(uids: Set<Int>) {
        val chosen = uids.toSet()
        selectedUids.clear()
        selectedUids.addAll(chosen)
        val names = LinkedHashSet<String>()
        appItems.forEach { if (chosen.contains(it.uid)) names.add(it.packageName) }
        SelectionApplyCoroutine(names)
        lifecycleScope.launch { SaveSelectionTask(this@PerAppProxyActivity, chosen).save() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val searchView = SearchView(this)
        searchView.queryHint = getString(R.string.perapp_search)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(text: String): Boolean {
                filterApps(text)
                return true
            }

            override fun onQueryTextChange(text: String): Boolean {
                filterApps(text)
                return true
            }
        })
        searchView.setOnCloseListener {
            filterApps("")
            false
        }
        menu.add(Menu.NONE, MENU_SEARCH, 0, R.string.perapp_search).apply {
            setIcon(android.R.drawable.ic_menu_search)
            actionView = searchView
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        }
        menu.add(Menu.NONE, MENU_SCAN_CHINA_APPS, 1, R.string.perapp_scan_china_apps)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_SCAN_CHINA_APPS) {
            scanChinaApps()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    /** Checks every listed app for China-app package prefixes, with a progress dialog. */
    private fun scanChinaApps() {
        val progressBinding = DialogProgressbarBinding.inflate(layoutInflater)
        progressBinding.message.setText(R.string.perapp_scanning)
        progressBinding.progress.isIndeterminate = false
        progressBinding.progress.max = appItems.size
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.perapp_scan_china_apps)
            .setView(progressBinding.root)
            .setCancelable(false)
            .create()
        dialog.show()
        lifecycleScope.launch { ScanChinaAppsTask(this@PerAppProxyActivity, progressBinding, dialog).run() }
    }
}
