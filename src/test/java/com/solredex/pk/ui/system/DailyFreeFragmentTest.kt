package com.solredex.pk.ui.system

import android.view.View
import com.google.gson.JsonObject
import com.solredex.pk.R
import com.solredex.pk.ui.MainHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Daily free reward: the screen shows the day's status and the claim is made once. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class DailyFreeFragmentTest {
    private lateinit var host: MainHost

    @Before
    fun setUp() {
        host = MainHost()
    }

    @After
    fun tearDown() = host.stop()

    /** The day's reward status as the server holds it. */
    private fun serverStatus(): JsonObject = host.apiGet("activity/task/daily-free/status").getAsJsonObject("data")

    @Test
    fun claimTheDailyReward() {
        host.start()
        host.navController.navigate(R.id.dailyFreeFragment)
        assertTrue(host.runUntil { host.screen is DailyFreeFragment })
        val daily = host.screen as DailyFreeFragment
        assertTrue("the status arrives", host.runUntil { daily.binding?.dailyFreeContent?.visibility == View.VISIBLE })
        val binding = daily.binding!!
        assertEquals(daily.getString(R.string.daily_free_available), binding.dailyFreeStatusText.text.toString())
        assertTrue(binding.dailyFreeClaimButton.isEnabled)

        binding.dailyFreeClaimButton.performClick()
        assertTrue("the claim is made", host.runUntil { serverStatus().get("claimed")?.asBoolean == true })
        assertTrue(host.runUntil { binding.dailyFreeStatusText.text.toString() == daily.getString(R.string.daily_free_completed) })
        assertFalse(binding.dailyFreeClaimButton.isShown)
    }
}
