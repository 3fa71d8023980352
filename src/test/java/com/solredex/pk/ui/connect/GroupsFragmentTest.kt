package com.solredex.pk.ui.connect

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.connect.ProxyGroupAdapter
import com.solredex.pk.R
import com.solredex.pk.ui.AppSetup
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The groups screen, opened from the connect screen, lists the running service's outbound groups. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class GroupsFragmentTest {
    private lateinit var app: ConnectedApp

    @Before
    fun open() {
        app = ConnectedApp().open()
    }

    @After
    fun close() {
        app.close()
    }

    private fun texts(list: RecyclerView?, id: Int): List<String> =
        if (list == null) emptyList()
        else (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    @Test
    fun groupsScreenListsTheRunningGroups() {
        app.storeGroupConfig("1")
        // The connect screen's group card.
        app.activity.findViewById<View>(R.id.country_groups)!!.performClick()
        app.idle()
        val groups = app.currentFragment() as GroupsFragment
        val container = groups.view!!.findViewById<RecyclerView>(R.id.container)!!
        app.startVpn()
        fun names() = (container.adapter as ProxyGroupAdapter).let { if (it.itemCount == 0) emptyList() else it.groups.map { group -> group.name } }
        app.runUntil(20_000) { texts(container, R.id.group_name).contains("免费线路") && names().size == 2 }
        val names = names()
        // The group's selector and its urltest, as the service reports them.
        assertTrue(names.toString(), names.containsAll(listOf("免费线路", "自动选择")))
        val row = (0 until container.childCount).map { container.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.group_name)!!.text == "免费线路" }
        val members = texts(row.findViewById(R.id.item_list), R.id.item_name)
        assertTrue(members.toString(), members.containsAll(listOf("免费-本地 01", "免费-本地 02")))
        // Its test button says what it does.
        assertTrue(AppSetup.views(row).any { it is TextView && it.isShown && it.width > 0 && it.text.toString() == "测试" })
    }
}
