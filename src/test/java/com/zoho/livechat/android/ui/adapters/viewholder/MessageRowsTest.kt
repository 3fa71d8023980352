package com.zoho.livechat.android.ui.adapters.viewholder

import android.app.Application
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import chat.ChatTestHost
import chat.ChatTestHost.application
import chat.ChatTestHost.idle
import chat.ChatTestHost.operator
import chat.ChatTestHost.waitFor
import chatapi.ChatApiClient
import chatapi.StartConversationRequest
import chatserver.ChatServer
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import com.zoho.livechat.android.modules.messages.ui.activities.MobilistenImageViewerActivity
import com.zoho.salesiqembed.ZohoSalesIQ
import helpers.DownloadRegistry
import kotlinx.coroutines.runBlocking
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener
import messagesdata.MessagesRepository
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Rows of the chat's message list: files, bot dropdowns and images, as the visitor uses them. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MessageRowsTest {

    /** The chat screen's side of the list: what the rows hand to it. */
    class Screen : Fragment(), WidgetResponseListener, CredentialAuthCallback {
        val answers = ArrayList<Array<Any?>>()
        val opened = ArrayList<File>()
        override fun sendWidgetResponse(message: String, type: Message.Type?, value: Any?, id: String?) {
            answers.add(arrayOf(message, type, value, id))
        }
        override fun showMessageActions(message: Message?) {}
        override fun resendMessage(message: Message) {}
        override fun openFile(file: File) { opened.add(file) }
        override fun openImageCard(message: Message) {}
        override fun openDisplayCardImage(message: Message, position: Int) {}
        override fun openFileInput(message: Message) {}
    }

    private lateinit var activity: AppCompatActivity
    private lateinit var parent: FrameLayout
    private val screen = Screen()
    private var server: ChatServer? = null

    @Before
    fun setUp() {
        ZohoSalesIQ.init(application)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        parent = FrameLayout(ContextThemeWrapper(activity, R.style.Theme_SalesIQ))
    }

    @After
    fun tearDown() {
        server?.let { ChatTestHost.stop() }
    }

    private fun row(messages: List<Message>, position: Int = 0): MessagesBaseViewHolder {
        val adapter = MessagesAdapter(messages, null, screen) {}
        adapter.itemActionListener = screen
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder
    }

    @Test
    fun operatorFileShowsItsNameAndSizeAndDownloadsOnTap() {
        server = ChatTestHost.start()
        val api = ChatApiClient.chatApi()
        val screenName = ChatApiClient.screenName()
        val chatId = runBlocking {
            ChatApiClient.unwrap(api.startConversation(screenName, StartConversationRequest("ack-f", "visitor-f", "Send me the guide")))!!.chatId!!
        }
        operator("chats/$chatId/join", """{"operator_id":"op_anna"}""")
        val content = ByteArray(3000) { (it % 251).toByte() }
        operator("chats/$chatId/attachments", MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "guide.pdf", content.toRequestBody("application/pdf".toMediaType())).build())
        val repository = MessagesRepository.getInstance()
        runBlocking { repository.refreshMessages("ack-f", chatId) }
        val stored = { repository.getLocalDataSource().getMessages(chatId, null).single { it.messageType == Message.Type.File } }

        val fileRow = row(listOf(stored())) as MessagesAttachmentViewHolder
        assertEquals("guide.pdf", fileRow.binding.siqAttFileName.text.toString())
        assertEquals(android.text.format.Formatter.formatShortFileSize(parent.context, 3000), fileRow.binding.siqAttFileSize.text.toString())
        assertEquals(View.VISIBLE, fileRow.downloadView.visibility)

        fileRow.downloadView.performClick()
        if (DownloadRegistry.getInstance().isDownloading(stored().id)) {
            assertEquals(View.VISIBLE, fileRow.binding.siqAttProgress.visibility)
        }
        waitFor("the download") { !DownloadRegistry.getInstance().isDownloading(stored().id) }
        idle()
        assertEquals(View.GONE, fileRow.binding.siqAttProgress.visibility)

        val kept = stored().extras?.localFilePath
        assertNotNull(kept)
        assertArrayEquals(content, File(kept!!).readBytes())
        val keptRow = row(listOf(stored())) as MessagesAttachmentViewHolder
        keptRow.downloadView.performClick()
        assertEquals(listOf(File(kept)), screen.opened)
    }

    @Test
    fun uploadingFileCanBeStoppedAndIsKeptForARetry() {
        val file = File(application.filesDir, "notes.txt").apply { writeText("notes") }
        val sending = Message(uniqueID = "u-up", chatId = "chat-up", messageType = Message.Type.File, status = Message.Status.Uploading,
            sender = Message.Sender.Sent.value, extras = Message.Extras(localFilePath = file.path, localFileName = "notes.txt", localFileSize = 5L))
        val store = MessagesRepository.getInstance().getLocalDataSource()
        store.upsert(sending)
        val uploading = row(listOf(sending)) as MessagesAttachmentViewHolder
        assertEquals(View.VISIBLE, uploading.binding.siqAttProgress.visibility)

        uploading.downloadView.performClick()
        waitFor("the upload to stop") { store.getMessage("chat-up", "u-up")?.status == Message.Status.Failure }
        val stopped = store.getMessage("chat-up", "u-up")!!
        assertEquals(Message.Status.Failure, stopped.status)
        val failed = row(listOf(stopped)) as MessagesAttachmentViewHolder
        assertEquals(View.GONE, failed.binding.siqAttProgress.visibility)
        assertEquals(View.VISIBLE, failed.downloadView.visibility)
    }

    @Test
    fun dropdownSendsTheChosenOptionsWithinItsLimits() {
        val options = listOf(
            Message.RespondedMessage.Value("p1", "Windows", "win"),
            Message.RespondedMessage.Value("p2", "Android", "android"),
            Message.RespondedMessage.Value("p3", "iOS", "ios"))
        val card = Message.Meta.InputCard(Message.Meta.InputCard.Type.Dropdown, minimumLimit = 1, maximumLimit = 2, options = options)
        val question = Message(id = "m-d", uniqueID = "u-d", chatId = "chat-d", messageType = Message.Type.WidgetInputDropdown,
            content = "Which devices?", sender = "\$bot", displayName = "Bot", meta = Message.Meta(inputCard = card), isBot = true)
        val dropdown = row(listOf(question)) as MessagesWidgetDropDownViewHolder
        assertEquals(View.VISIBLE, dropdown.binding.siqDropdownField.visibility)

        dropdown.binding.siqDropdownField.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Submitting nothing keeps the dialog and tells the visitor to choose.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dropdown.binding.siqDropdownError.visibility)
        val list = dialog.listView
        for (i in 0..2) list.performItemClick(list.getChildAt(i), i, i.toLong())
        // The third choice is over the card's limit of two and is taken back.
        assertEquals(listOf("Windows", "Android"), dropdown.selectedValues.map { it.label })
        assertEquals("Windows, Android", dropdown.binding.siqDropdownSelection.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertTrue(!dialog.isShowing)
        val answer = screen.answers.single()
        assertEquals("Windows, Android", answer[0])
        assertEquals(Message.Type.WidgetInputDropdown, answer[1])
        assertTrue((answer[2] as String).contains("\"win\"") && (answer[2] as String).contains("\"android\""))
    }

    @Test
    fun locationCardAsksForThePermissionThenSharesTheLatestFix() {
        val question = Message(id = "m-l", uniqueID = "u-l", chatId = "chat-l", messageType = Message.Type.WidgetLocation,
            content = "Where are you?", sender = "\$bot", displayName = "Bot", isBot = true)
        val card = row(listOf(question)) as MessagesWidgetLocationViewHolder
        card.binding.siqWidgetLocationButton.performClick()
        assertTrue(screen.answers.isEmpty())
        assertEquals(View.VISIBLE, card.binding.siqWidgetLocationNote.visibility)
        assertEquals(application.getString(R.string.siq_widget_location_permission), card.binding.siqWidgetLocationNote.text.toString())

        shadowOf(application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = application.getSystemService(android.content.Context.LOCATION_SERVICE) as android.location.LocationManager
        val fix = android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
            latitude = 24.8607; longitude = 67.0011; time = System.currentTimeMillis()
        }
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix)
        card.binding.siqWidgetLocationButton.performClick()
        assertEquals("24.860700, 67.001100", screen.answers.single()[0])
        assertEquals(Message.Type.WidgetLocation, screen.answers.single()[1])
        assertEquals(View.GONE, card.binding.siqWidgetLocationNote.visibility)
    }

    @Test
    fun imageTapOpensTheViewerOnTheLocalCopy() {
        val picture = File(application.filesDir, "photo.png").apply { writeBytes(ByteArray(16)) }
        val image = Message(id = "m-i", uniqueID = "u-i", chatId = "chat-i", messageType = Message.Type.Image,
            sender = "op_anna", displayName = "Anna", serverTime = 1_700_000_000_000L,
            attachment = Message.Attachment(fileName = "photo.png"),
            extras = Message.Extras(localFilePath = picture.path))
        val imageRow = row(listOf(image)) as MessagesImageViewHolder
        imageRow.imageView.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MobilistenImageViewerActivity::class.java.name, started.component?.className)
        val viewer = Robolectric.buildActivity(MobilistenImageViewerActivity::class.java, started).setup().get()
        assertEquals("Anna", viewer.binding.siqViewerToolbar.title.toString())
    }
}
