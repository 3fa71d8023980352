package com.solredex.pk.ui.system

import android.view.View
import com.solredex.pk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Tasks: the task screen lists the server's tasks and the sign-in task pays its points. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TaskFragmentTest {
    private lateinit var screens: AccountScreens

    @Before
    fun setUp() {
        screens = AccountScreens()
    }

    @After
    fun tearDown() = screens.stop()

    @Test
    fun signInTaskAddsPoints() {
        screens.signInAsGuest()
        assertEquals(0, screens.get("consumer/info").getAsJsonObject("data").get("coin").asInt)

        val fragment = screens.open(R.id.nav_task) as TaskFragment
        screens.waitFor("the task list arrives") { fragment.binding!!.taskContent.visibility == View.VISIBLE }
        val binding = fragment.binding!!
        assertEquals(fragment.getString(R.string.task_label_points, 10), binding.signTaskSubTitle.text.toString())
        assertTrue(binding.signTaskButton.isEnabled)

        binding.signTaskButton.performClick()
        screens.waitFor("the sign-in is done") { !binding.signTaskButton.isEnabled }
        assertEquals(10, screens.get("consumer/info").getAsJsonObject("data").get("coin").asInt)
        // Done for today: the server's list marks it, and the screen's reload keeps it disabled.
        assertTrue(screens.get("activity/task/list/android").getAsJsonArray("data")[0].asJsonObject.get("disable").asBoolean)
        fragment.loadTaskList()
        screens.waitFor("the list is reloaded") { binding.signTaskCount.text.toString() == "1" }
        assertFalse(binding.signTaskButton.isEnabled)
    }
}
