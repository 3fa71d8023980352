package com.solredex.pk.ui.system

import android.content.DialogInterface
import android.provider.MediaStore
import android.view.View
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.google.gson.JsonObject
import com.solredex.pk.R
import com.solredex.pk.ui.MainHost
import com.solredex.pk.ui.connect.ConnectFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Tasks: the task screen shows the account's points and the server's tasks; the sign-in task pays its points. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TaskFragmentTest {
    private lateinit var host: MainHost

    @Before
    fun setUp() {
        host = MainHost()
    }

    @After
    fun tearDown() = host.stop()

    /** The account as the server holds it. */
    private fun account(path: String = "consumer/info"): JsonObject = host.apiGet(path)

    @Test
    fun signInTaskAddsPoints() {
        host.start()
        assertEquals(0, account().getAsJsonObject("data").get("coin").asInt)

        // The connect screen's daily-free card leads to the tasks; each card shows the server's task.
        val fragment = host.openTasks()
        assertTrue("the task list arrives", host.runUntil { fragment.binding?.taskContent?.visibility == View.VISIBLE })
        val binding = fragment.binding!!
        assertEquals("每日签到", binding.signTaskTitle.text.toString())
        assertEquals("每天签到领积分", binding.signTaskSubTitle.text.toString())
        assertEquals("保存官网图片", binding.saveWebsiteTitle.text.toString())
        // The points, titled with the account's nickname.
        val nickName = account().getAsJsonObject("data").get("nickName").asString
        assertTrue("the points show", host.runUntil { binding.coinValue.text.toString() == "0" })
        val title = fragment.getString(R.string.task_format_nickname, nickName)
        assertTrue("the nickname titles them", host.runUntil { binding.coinTitle.text.toString() == title })
        // The share card shows the server's share task.
        assertTrue(binding.share.isShown)
        assertEquals("分享好友", binding.shareTitle.text.toString())
        assertEquals("分享", binding.shareButton.text.toString())

        host.tap("签到")
        assertTrue("the sign-in is done", host.runUntil { !binding.signTaskButton.isEnabled })
        assertEquals(10, account().getAsJsonObject("data").get("coin").asInt)
        assertTrue("the points follow", host.runUntil { binding.coinValue.text.toString() == "10" })
        // Done for today: the server's list marks it, and the screen's reload keeps it disabled.
        assertTrue(account("activity/task/list/android").getAsJsonArray("data")[0].asJsonObject.get("disable").asBoolean)
        fragment.loadTaskList()
        assertTrue("the list is reloaded", host.runUntil { binding.signTaskCount.text.toString() == "1" })
        assertFalse(binding.signTaskButton.isEnabled)
    }

    @Test
    fun aTaskListTheServerCannotGiveEndsTheWaitAndSaysSo() {
        host.start()
        val connect = host.screen as ConnectFragment
        assertTrue(host.runUntil { connect.binding?.dailyFreeGuide?.isShown == true })
        // The server goes out of reach before the task screen asks for its list.
        host.server.stop()
        val fragment = host.openTasks()
        assertTrue("the wait ends", host.runUntil { fragment.binding?.progressBar?.visibility == View.GONE })
        assertEquals(View.VISIBLE, fragment.binding!!.taskContent.visibility)
        assertTrue(ShadowToast.showedToast(fragment.getString(R.string.network_error)))
    }

    @Test
    fun saveImageTaskSavesTheImageAndIsDone() {
        // The image the task names, served from this machine.
        val image = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3, 0xFF.toByte(), 0xD9.toByte())
        val images = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/site.png") { exchange ->
                exchange.sendResponseHeaders(200, image.size.toLong())
                exchange.responseBody.use { it.write(image) }
            }
            start()
        }
        try {
            host.start()
            val fragment = host.openTasks()
            assertTrue("the task list arrives", host.runUntil { fragment.binding?.taskContent?.visibility == View.VISIBLE })
            val binding = fragment.binding!!
            assertTrue(binding.saveWebsiteButton.isEnabled)
            fragment.findTask("save_wesite")!!.url = "http://127.0.0.1:${images.address.port}/site.png"

            host.tap("保存")
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

            assertTrue("the task is done", host.runUntil { binding.currentCount.text.toString() == "1" })
            assertFalse(binding.saveWebsiteButton.isEnabled)
            assertEquals(20, account().getAsJsonObject("data").get("coin").asInt)
            val saveTask = account("activity/task/list/android").getAsJsonArray("data")
                .map { it.asJsonObject }.single { it.get("taskType").asString == "save_wesite" }
            assertTrue(saveTask.get("disable").asBoolean)
            // The image went to the pictures collection, and the screen says so.
            assertTrue("the image is saved", host.runUntil { ShadowToast.getTextOfLatestToast()?.startsWith("保存成功") == true })
            val insert = shadowOf(host.context.contentResolver).insertStatements.single()
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
            assertEquals("image/jpeg", insert.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        } finally {
            images.stop(0)
        }
    }
}
