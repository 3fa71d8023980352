package com.zoho.livechat.android.modules.messages.ui.fragments

import android.app.Application
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import chat.ChatTestHost
import chat.ChatTestHost.get
import chat.ChatTestHost.idle
import chat.ChatTestHost.messageList
import chat.ChatTestHost.openChat
import chat.ChatTestHost.operator
import chat.ChatTestHost.rowWith
import chat.ChatTestHost.sendShown
import chat.ChatTestHost.startChat
import chat.ChatTestHost.tapShown
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.AppSetup.views
import chat.ChatTestHost.waitFor
import com.google.android.material.slider.Slider
import com.google.gson.JsonObject
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetStarRatingViewHolder
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The bot's calendar, time slots, star and happiness ratings, slider and url input, answered on the chat screen; the answer
 * reaches the chat server. A bot's card that hides the input blocks typing; a selection that hides the typed-message bar gives it back once
 * answered, and takes no second answer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ChatWidgetsTest {
    private lateinit var chatId: String
    private lateinit var screen: ChatActivity

    @Before
    fun setUp() {
        ChatTestHost.start()
        chatId = startChat("I want to book a call").chid!!
        screen = openChat(chatId).get()
    }

    @After
    fun tearDown() {
        ChatTestHost.stop()   // the next tests' socket starts a session of its own
    }

    /** The chat's messages as the operator sees them. */
    private fun serverMessages(): List<JsonObject> =
        get("chats/$chatId").asJsonObject.getAsJsonArray("messages").map { it.asJsonObject }

    /** The bot asks [question] with a widget of [type] and its [options]; returns its row once shown. */
    private fun ask(question: String, type: String, options: String = "[]"): View {
        operator("chats/$chatId/messages",
            """{"operator_id":"op_anna","type":"$type","content":"$question","meta":{"input_card":{"type":"$type","options":$options}}}""")
        var row: View? = null
        waitFor("the row of \"$question\"") { rowWith(messageList(screen), question).also { row = it } != null }
        // the same message may come by the socket and the long poll, which binds its row again: it is taken once that has settled
        Thread.sleep(300)
        idle()
        waitFor("the row of \"$question\"") { rowWith(messageList(screen), question).also { row = it } != null }
        return row!!
    }

    /** The visitor's answer as the server keeps it: its text and the value it responded with. */
    private fun answerOnServer(): Pair<String, String?> {
        var answer: JsonObject? = null
        waitFor("the answer on the chat server") {
            answer = serverMessages().lastOrNull { it.get("sender").asString != "op_anna" && it.get("responded_message").isJsonObject }
            answer != null
        }
        val value = answer!!.getAsJsonObject("responded_message").getAsJsonArray("values")[0].asJsonObject.get("label")
        return answer!!.get("content").asString to value?.takeIf { !it.isJsonNull }?.asString
    }

    @Test
    fun calendarDateIsPickedInItsDialogAndSent() {
        val row = ask("Which day suits you?", "calendar")
        row.findViewById<View>(R.id.siq_widget_calendar_button)!!.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2027, 0, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("2027-01-15", answerOnServer().second)
    }

    @Test
    fun timeSlotTapBooksIt() {
        val row = ask("Pick a time", "timeslots",
            """[{"id":"s1","label":"10:00","value":"10:00"},{"id":"s2","label":"14:30","value":"14:30"}]""")
        views(row).first { it is TextView && it.text.toString() == "14:30" }.performClick()
        assertEquals("14:30" to "14:30", answerOnServer())
    }

    @Test
    fun starRatingSendsTheStarsTapped() {
        val row = ask("How did we do?", "star-rating")
        val stars = row.findViewById<ViewGroup>(R.id.siq_widget_stars)!!
        stars.getChildAt(3).performClick()
        assertTrue((0..3).all { !stars.getChildAt(it).isEnabled && stars.getChildAt(it) is ImageView })
        // the rating is sent a moment later, once the visitor has seen the stars fill
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MessagesWidgetStarRatingViewHolder.SEND_DELAY_MS))
        assertEquals("4", answerOnServer().second)
    }

    @Test
    fun sliderSendsTheChosenStop() {
        val row = ask("How many devices?", "slider",
            """[{"id":"1","label":"1"},{"id":"2","label":"2"},{"id":"3","label":"3"},{"id":"5","label":"5"}]""")
        row.findViewById<Slider>(R.id.siq_widget_slider)!!.value = 2f
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("3", row.findViewById<TextView>(R.id.siq_widget_value)!!.text.toString())
        row.findViewById<View>(R.id.siq_widget_submit)!!.performClick()
        assertEquals("3", answerOnServer().second)
    }

    @Test
    fun happinessRatingSendsTheFaceTapped() {
        val row = ask("Happy with the speed?", "happiness-rating")
        row.findViewById<View>(R.id.siq_widget_happy)!!.performClick()
        assertEquals("3", answerOnServer().second)
    }

    @Test
    fun urlTypedWithATrailingSpaceIsSentTrimmed() {
        val row = ask("Your website?", "url")
        row.findViewById<EditText>(R.id.siq_widget_input)!!.setText("example.com ")   // the space a keyboard adds after a word
        tapShown(row.findViewById(R.id.siq_widget_submit)!!)
        assertFalse("the url's error shows", row.findViewById<View>(R.id.siq_widget_error)!!.isShown)
        assertEquals("example.com" to "example.com", answerOnServer())
    }

    @Test
    fun botCardThatHidesTheInputBlocksTypingWithTheViewsSetOnTheMainThread() {
        val uncaught = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            operator("chats/$chatId/join", """{"operator_id":"op_bot"}""")
            operator("chats/$chatId/messages", """{"operator_id":"op_bot","content":"Tap a button below","meta":{"hide_input":true}}""")
            waitFor("the bot's card") { rowWith(messageList(screen), "Tap a button below") != null }
            repeat(20) { Thread.sleep(50); idle() }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertFalse(screen.findViewById<EditText>(R.id.siq_message_input)!!.isEnabled)
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    @Test
    fun answeredSelectionThatHidesTheTypedBarGivesItBackAndTakesNoSecondAnswer() {
        operator("chats/$chatId/join", """{"operator_id":"op_bot"}""")
        operator("chats/$chatId/messages", """{"operator_id":"op_bot","type":"single-select","content":"Which plan?",""" +
            """"meta":{"hide_custom_message":true,"input_card":{"type":"single-select","options":[{"id":"m","label":"Monthly"},{"id":"y","label":"Yearly"}]}}}""")
        val yearly = {
            rowWith(messageList(screen), "Which plan?")
                ?.let { row -> views(row).firstOrNull { it is CardView && it.isShown && AppSetup.shownWord(it, "Yearly") != null } }
        }
        waitFor("the card's options") { yearly() != null }
        val bar = screen.findViewById<View>(R.id.siq_input_layout)!!
        waitFor("the card to hide the typed-message bar") { !bar.isShown }
        repeat(10) { Thread.sleep(50); idle() }
        assertFalse(bar.isShown)
        tapShown(yearly()!!)
        assertEquals("Yearly" to "Yearly", answerOnServer())
        waitFor("the typed-message bar back") { bar.isShown }
        assertNull(yearly())
        sendShown(screen, "Yearly it is")
        waitFor("the typed message on the chat server") { serverMessages().any { it.get("content").asString == "Yearly it is" } }
        assertEquals(1, serverMessages().count { it.get("content").asString == "Yearly" })
    }
}
