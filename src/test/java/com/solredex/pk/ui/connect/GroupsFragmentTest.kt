package com.solredex.pk.ui.connect

import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.connect.ProxyGroupAdapter
import app.crash.UserPrefs
import com.solredex.pk.R
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.AppSetup.screenRect
import com.solredex.pk.ui.TestBilling
import com.solredex.pk.ui.vip.PayNativeFragment
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The groups screen, opened from the connect screen, lists the running service's outbound groups. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class GroupsFragmentTest {
    private lateinit var app: ConnectedApp
    private val billing = TestBilling()

    @Before
    fun open() {
        app = ConnectedApp(billing).open()
    }

    @After
    fun close() {
        app.close()
    }

    private fun texts(list: RecyclerView?, id: Int): List<String> =
        if (list == null) emptyList()
        else rows(list).mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }

    /** The connect screen's group card opens the groups screen, with the service running group 1: its list once it shows 免费线路 and its urltest. */
    private fun openGroups(): RecyclerView {
        app.storeGroupConfig("1")
        // The connect screen's group card.
        app.activity.findViewById<View>(R.id.country_groups)!!.performClick()
        app.idle()
        val groups = app.currentFragment() as GroupsFragment
        val container = groups.view!!.findViewById<RecyclerView>(R.id.container)!!
        app.startVpn()
        app.runUntil(20_000) { texts(container, R.id.group_name).contains("免费线路") && names(container).size == 2 }
        return container
    }

    private fun names(container: RecyclerView) =
        (container.adapter as ProxyGroupAdapter).let { if (it.itemCount == 0) emptyList() else it.groups.map { group -> group.name } }

    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    private fun groupRow(container: RecyclerView, name: String) = rows(container).first { it.findViewById<TextView>(R.id.group_name)!!.text == name }

    /** Taps the bottom bar's tab [text]. */
    private fun tab(text: String) = AppSetup.tapText(app.activity.findViewById<View>(R.id.nav_view)!!, text).also { app.idle() }

    @Test
    fun groupsScreenListsTheRunningGroups() {
        val container = openGroups()
        val names = names(container)
        // The group's selector and its urltest, as the service reports them.
        assertTrue(names.toString(), names.containsAll(listOf("免费线路", "自动选择")))
        val row = groupRow(container, "免费线路")
        val members = texts(row.findViewById(R.id.item_list), R.id.item_name)
        assertTrue(members.toString(), members.containsAll(listOf("免费-本地 01", "免费-本地 02")))
        // Its test button says what it does.
        assertTrue(AppSetup.shownWord(row, "测试") != null)
        // A guest's items are locked: each shows a lock that draws and the word VIP, and none is marked picked.
        for (item in rows(row.findViewById(R.id.item_list)!!)) {
            AppSetup.assertImagesDraw(item)
            assertTrue(item.findViewById<View>(R.id.item_lock)!!.let { it.isShown && it.width > 0 && it.height > 0 })
            assertTrue(AppSetup.shownWord(item, "VIP") != null)
            assertFalse(item.findViewById<View>(R.id.selected_view)!!.isShown)
        }
    }

    /** A guest buys a plan on the 会员 tab; as a member, the groups screen marks the picked item with a bar, and a tap on another moves it there. */
    @Test
    fun aMemberPicksAGroupItem() {
        tab("会员")
        until { (app.currentFragment() as? PayNativeFragment)?.plansById?.isNotEmpty() == true }
        val pay = app.currentFragment() as PayNativeFragment
        AppSetup.tapText(pay.requireView(), "新用户专享福利")
        until { AppSetup.shownWord(pay.requireView(), "立即购买 ￥99") != null }
        AppSetup.tapText(pay.requireView(), "立即购买 ￥99")
        app.idle()
        AppSetup.tapText(ShadowDialog.getLatestDialog().window!!.decorView, "支付宝")
        until { pay.pendingOrderId != null }
        billing.pay(pay.pendingOrderId!!)
        until { UserPrefs.getCurrentUser()?.isPay == "1" }
        // The bind-email offer, put off.
        until { ShadowDialog.getLatestDialog().let { it.isShowing && AppSetup.shownWord(it.window!!.decorView, "稍后再说") != null } }
        AppSetup.tapText(ShadowDialog.getLatestDialog().window!!.decorView, "稍后再说")
        tab("首页")
        until { app.currentFragment() is ConnectFragment }

        val container = openGroups()
        fun items() = rows(groupRow(container, "免费线路").findViewById(R.id.item_list)!!)
        fun item(name: String) = items().first { it.findViewById<TextView>(R.id.item_name)!!.text == name }
        fun marked(name: String) = item(name).findViewById<View>(R.id.selected_view)!!.let { it.isShown && it.height > 0 && it.background != null }
        // The selector's default, its urltest, is picked; no item is locked.
        until { marked("自动节点") }
        for (item in items()) {
            assertFalse(item.findViewById<View>(R.id.item_lock)!!.isShown)
            assertTrue(AppSetup.shownWord(item, "VIP") == null)
        }
        AppSetup.tapText(groupRow(container, "免费线路"), "免费-本地 01")
        until { marked("免费-本地 01") && !item("自动节点").findViewById<View>(R.id.selected_view)!!.isShown }
    }

    private fun until(done: () -> Boolean) {
        app.runUntil(20_000, done)
        assertTrue(done())
    }

    /** Scrolls each of [page]'s lists to its end as a finger would: every view the page shows then lies whole above the bottom bar. */
    private fun assertEndsAboveTheBar(page: View) {
        for (list in AppSetup.views(page).filter { it.isShown }) {
            repeat(50) { if (list.canScrollVertically(1)) list.scrollBy(0, list.height).also { app.idle() } }
        }
        app.idle()
        val barTop = screenRect(app.activity.findViewById<View>(R.id.nav_view)!!).top
        // a pager's page beside the one shown lies off the window
        val shown = AppSetup.views(page).filter { it.isShown && it.width > 0 && it.height > 0 && it !is ViewGroup }
            .filter { screenRect(it).let { rect -> rect.right > 0 && rect.left < page.rootView.width } }
        assertTrue(shown.isNotEmpty())
        for (view in shown) assertTrue("$view ${(view as? TextView)?.text} at ${screenRect(view)} reaches under the bar at $barTop", screenRect(view).bottom <= barTop)
    }

    /** Each main page, scrolled to its end while connected, shows its last view whole above the bottom bar. */
    @Test
    fun everyMainPageEndsAboveTheBar() {
        app.storeGroupConfig("1")
        app.startVpn()
        fun page() = app.currentFragment()!!.requireView()
        until { app.activity.findViewById<View>(R.id.log_btn)?.isShown == true }
        assertEndsAboveTheBar(page())
        app.activity.findViewById<View>(R.id.country_groups)!!.performClick()
        app.idle()
        val groups = page().findViewById<RecyclerView>(R.id.container)!!
        fun adapter() = groups.adapter as ProxyGroupAdapter
        until { adapter().itemCount == 2 }
        assertEndsAboveTheBar(page())
        // The last group's 测试, scrolled to, runs its URL test.
        AppSetup.tapText(groups.layoutManager!!.findViewByPosition(adapter().itemCount - 1)!!, "测试")
        until { adapter().groups.last().items.any { it.urlTestTime > 0 } }
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.idle()

        tab("面板")
        assertEndsAboveTheBar(page())
        // A swipe to the dashboard's groups page.
        val pager = page().findViewById<ViewPager2>(R.id.dashboard_pager)!!
        pager.beginFakeDrag()
        pager.fakeDragBy(-pager.width * 0.6f)
        pager.endFakeDrag()
        until { pager.currentItem == 1 && AppSetup.views(pager).any { it.id == R.id.url_test_button && it.isShown } }
        assertEndsAboveTheBar(page())
        tab("我的")
        assertEndsAboveTheBar(page())
        tab("会员")
        until { (app.currentFragment() as? PayNativeFragment)?.plansById?.isNotEmpty() == true }
        assertEndsAboveTheBar(page())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun everyMainPageEndsAboveTheBarOnASmallScreen() = everyMainPageEndsAboveTheBar()
}
