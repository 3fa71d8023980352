package com.solredex.pk.ui.connect

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.crash.UserPrefs
import app.connect.GroupAdapter
import app.connect.NodeListAdapter
import com.solredex.pk.R
import com.solredex.pk.ui.AppSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.ServerSocket

/**
 * The node picker, opened from the connect screen's 节点 row, lists the API server's groups and
 * nodes, tests their speed (the free group's first node is a server listening on this machine, its
 * second a closed port); a picked node's group config is stored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ItemSelectBottomSheetTest {
    private lateinit var app: ConnectedApp
    private val loopback = InetAddress.getLoopbackAddress()
    private val listening = ServerSocket(0, 50, loopback)
    private val closedPort = ServerSocket(0, 50, loopback).use { it.localPort }

    @Before
    fun open() {
        System.setProperty("backend.nodeServers", "127.0.0.1:${listening.localPort},127.0.0.1:$closedPort")
        app = ConnectedApp().open()
    }

    @After
    fun close() {
        app.close()
        listening.close()
        System.clearProperty("backend.nodeServers")
    }

    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /** Taps the shown view reading [text] within [root], as a finger would. */
    private fun tap(root: android.view.View, text: String) {
        val view = AppSetup.views(root).first { it is TextView && it.isShown && it.width > 0 && it.height > 0 && it.text.toString() == text }
        view.performClick()
    }

    /** Taps the connect screen's 节点 row: the picker it opens, once it lists the three groups. */
    private fun openPicker(connect: ConnectFragment): ItemSelectBottomSheet {
        tap(connect.requireView(), "节点")
        app.idle()
        val sheet = connect.parentFragmentManager.findFragmentByTag("ItemSelectBottomSheet") as ItemSelectBottomSheet
        app.runUntil(20_000) { (sheet.binding!!.recyclerView.adapter?.itemCount ?: 0) == 3 }
        return sheet
    }

    @Test
    fun pickerListsGroupsAndStoresThePick() {
        val connect = app.currentFragment() as ConnectFragment
        val prefs = app.context.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE)
        assertNull(prefs.getString("config", null))
        // The connect screen's 节点 row opens the picker.
        app.runUntil(10_000) { UserPrefs.getGroups().isNotEmpty() }
        val sheet = openPicker(connect)
        val list = sheet.binding!!.recyclerView
        // Only the rows that fit the sheet are laid out; the list holds all three.
        val titles = (list.adapter as GroupAdapter).items.map { it.groupName }
        assertEquals("免费线路", rows(list)[0].findViewById<TextView>(R.id.item_title)!!.text.toString())
        // The default group first, then the server's order.
        assertEquals(listOf("免费线路", "VIP 高速", "VIP 流媒体"), titles)

        // The saved (default) group is open and shows its nodes.
        assertEquals(android.view.View.VISIBLE, rows(list)[0].findViewById<android.view.View>(R.id.node_section)!!.visibility)
        val nodes = rows(list)[0].findViewById<RecyclerView>(R.id.node_recycler_view)!!
        app.runUntil(5_000) { (nodes.adapter?.itemCount ?: 0) == 3 }
        val nodeTags = (nodes.adapter as NodeListAdapter).items.map { it.tag }
        assertEquals(listOf("自动选择", "免费-本地 01", "免费-本地 02"), nodeTags)
        assertEquals("自动节点", rows(nodes)[0].findViewById<TextView>(R.id.node_name)!!.text.toString())

        // The sheet tests the nodes' speed as it opens: each free node ends with its result (no
        // spinner, its dot shown), and 全部测速 can be tapped again.
        fun probed() = rows(rows(list)[0].findViewById<RecyclerView>(R.id.node_recycler_view)!!).drop(1)
        fun done() = sheet.binding!!.speedTestButton.text.toString() == "全部测速" && probed().all {
            it.findViewById<android.view.View>(R.id.node_status_progress)!!.visibility == android.view.View.GONE &&
                it.findViewById<android.view.View>(R.id.node_status_dot)!!.visibility == android.view.View.VISIBLE
        }
        app.runUntil(20_000) { done() }
        assertEquals("全部测速", sheet.binding!!.speedTestButton.text.toString())
        assertTrue(sheet.binding!!.speedTestButton.isEnabled)
        assertEquals(2, probed().size)
        for (row in probed()) {
            assertEquals(android.view.View.GONE, row.findViewById<android.view.View>(R.id.node_status_progress)!!.visibility)
            assertEquals(android.view.View.VISIBLE, row.findViewById<android.view.View>(R.id.node_status_dot)!!.visibility)
        }
        // The reachable node has its delay in ms, its dot in the delay colour; the closed port's
        // node has none, its dot in the no-delay colour.
        val probedNodes = (rows(list)[0].findViewById<RecyclerView>(R.id.node_recycler_view)!!.adapter as NodeListAdapter).items.drop(1)
        assertEquals(listOf("免费-本地 01", "免费-本地 02"), probedNodes.map { it.tag })
        assertTrue("delay ${probedNodes[0].urlTestDelay} ms", probedNodes[0].urlTestDelay > 0)
        assertEquals(0, probedNodes[1].urlTestDelay)
        fun dot(row: android.view.View) = row.findViewById<android.view.View>(R.id.node_status_dot)!!.backgroundTintList!!.defaultColor
        assertEquals(ContextCompat.getColor(app.context, R.color.node_delay_ok), dot(probed()[0]))
        assertEquals(ContextCompat.getColor(app.context, R.color.node_delay_none), dot(probed()[1]))
        // To a guest, the nodes other than the automatic one are locked: each shows the VIP word and a lock.
        for (row in probed()) assertTrue(AppSetup.shownWord(row, "VIP") != null && row.findViewById<android.view.View>(R.id.node_lock)!!.isShown)
        // A tap on one tells so over the open sheet.
        probed()[0].performClick()
        app.idle()
        assertTrue(AppSetup.shownWord(sheet.dialog!!.window!!.decorView, "该节点仅限会员使用") != null)
        AppSetup.assertImagesDraw(list)
        // The delay is that of a connect to the node's server.
        listening.soTimeout = 5_000
        listening.accept().close()

        // A guest may pick the automatic node: the group's config is fetched and stored.
        rows(nodes)[0].performClick()
        app.runUntil(20_000) { prefs.getString("config", null) != null && !sheet.isAdded }
        assertTrue(prefs.getString("group_config_1", null)!!.contains("免费-本地 01"))
        assertEquals(prefs.getString("group_config_1", null), prefs.getString("config", null))
        assertEquals("自动选择", app.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS).getString("Groups_def_node", null))
        assertTrue("the picker closes", !sheet.isAdded)

        // Opened again: its layout button reads the layout the nodes show in, and switches it; its
        // 关闭 button closes it.
        val again = openPicker(connect)
        // The picked automatic node shows its check.
        fun checked() = AppSetup.views(again.requireView()).any { it.id == R.id.node_check && it.isShown }
        app.runUntil(5_000) { checked() }
        assertTrue(checked())
        AppSetup.assertImagesDraw(again.requireView())
        AppSetup.tapText(again.requireView(), "列表")
        app.idle()
        AppSetup.tapText(again.requireView(), "网格")
        app.idle()
        assertTrue(AppSetup.texts(again.requireView()).contains("列表"))
        AppSetup.tapText(again.requireView(), "关闭")
        app.runUntil(5_000) { !again.isAdded }
        assertTrue("关闭 closes the picker", !again.isAdded)
    }

    @Test
    fun aRefusedGroupLeavesTheEarlierPick() {
        val connect = app.currentFragment() as ConnectFragment
        app.runUntil(10_000) { UserPrefs.getGroups().isNotEmpty() }
        // The group's row, scrolled into the sheet as a finger would.
        fun groupRow(sheet: ItemSelectBottomSheet, name: String): android.view.View {
            val list = sheet.binding!!.recyclerView
            list.scrollToPosition((list.adapter as GroupAdapter).items.indexOfFirst { it.groupName == name })
            app.idle()
            return rows(list).first { it.findViewById<TextView>(R.id.item_title)!!.text.toString() == name }
        }
        fun autoNode(row: android.view.View): android.view.View? {
            val nodes = row.findViewById<RecyclerView>(R.id.node_recycler_view)!!
            return rows(nodes).firstOrNull { it.isShown && it.findViewById<TextView>(R.id.node_name)!!.text.toString() == "自动节点" }
        }
        val inUse = app.context.getString(R.string.auto_phase_used)
        fun picked(row: android.view.View) = AppSetup.views(row).any { it.id == R.id.node_check && it.isShown }

        // On open, the header names the saved group.
        val sheet = openPicker(connect)
        // Drawn in the sheet's own window, which lies over the activity's.
        fun reasonShown() = AppSetup.shownWord(sheet.dialog!!.window!!.decorView, "可领取今日免费时长") != null
        assertEquals("🆓  免费线路", sheet.binding!!.currentSelectionText.text.toString())
        // A guest opens each VIP group and taps its automatic node: the server refuses the group's
        // config, and the toast gives its reason.
        for (vip in listOf("VIP 高速", "VIP 流媒体")) {
            AppSetup.tapText(groupRow(sheet, vip), vip)
            app.runUntil(10_000) { autoNode(groupRow(sheet, vip)) != null }
            autoNode(groupRow(sheet, vip))!!.performClick()
            app.runUntil(10_000) { reasonShown() }
            assertTrue("the server's reason shows", reasonShown())
            // The open picker marks no node of the refused group and names 免费线路 again.
            assertTrue(!picked(groupRow(sheet, vip)) && AppSetup.shownWord(groupRow(sheet, vip), inUse) == null)
            assertEquals("🆓  免费线路", sheet.binding!!.currentSelectionText.text.toString())
            app.runUntil(10_000) { !reasonShown() }
        }
        // The earlier pick stays: the reopened picker has it in use, and home shows its icon.
        AppSetup.tapText(sheet.requireView(), "关闭")
        app.runUntil(5_000) { !sheet.isAdded }
        val again = openPicker(connect)
        app.runUntil(5_000) { AppSetup.shownWord(groupRow(again, "免费线路"), inUse) != null }
        assertTrue(AppSetup.shownWord(groupRow(again, "免费线路"), inUse) != null)
        assertNull(AppSetup.shownWord(groupRow(again, "VIP 高速"), inUse))
        AppSetup.tapText(again.requireView(), "关闭")
        app.runUntil(5_000) { !again.isAdded }
        assertEquals("🆓", connect.binding!!.countryGroupIcon.text.toString())
    }
}
