package com.solredex.pk.ui.profile

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.util.AppContextHolder
import com.solredex.pk.database.Profile
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.AppSetup.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import profile.store.ProfileRepository
import profile.store.ProfileSettings
import java.io.File

/**
 * Editing a stored profile: a new name is stored at once, and the content editor writes a config
 * that is a JSON object and turns down one that is not.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class EditProfileTest {
    private lateinit var profile: Profile
    private lateinit var configFile: File

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppContextHolder.application = context as Application
        AppSetup.bindRoomInvalidation()
        configFile = File(context.filesDir, "configs/edit-test.json").apply { parentFile!!.mkdirs(); writeText("{}") }
        profile = Profile(name = "Home", typed = ProfileSettings().apply { path = configFile.path })
        // Room turns down writes on the main thread.
        offMain { ProfileRepository.insert(profile) }
    }

    private fun offMain(block: () -> Unit) = Thread(block).apply { start(); join() }

    private fun stored(): Profile {
        var found: Profile? = null
        offMain { found = ProfileRepository.findById(profile.id) }
        return found!!
    }

    @Test
    fun renamesTheProfileAndSavesItsContent() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = Intent(context, EditProfileActivity::class.java).putExtra("profile_id", profile.id)
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, intent).setup().get()
        waitFor { edit.binding!!.progressView.visibility == View.GONE }
        assertEquals("Home", edit.binding!!.name.editText!!.text.toString())
        edit.binding!!.name.editText!!.setText("Office")
        waitFor { stored().name == "Office" }

        edit.binding!!.editButton.performClick()
        val contentIntent = shadowOf(edit).nextStartedActivity
        val content = Robolectric.buildActivity(EditProfileContentActivity::class.java, contentIntent).setup().get()
        waitFor { content.binding!!.editor.isEnabled }
        assertEquals("{}", content.binding!!.editor.text.toString())

        content.binding!!.editor.setText("not json")
        content.onOptionsItemSelected(RoboMenuItem(1))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("{}", configFile.readText())

        val config = """{"outbounds":[{"type":"direct","tag":"direct"}]}"""
        content.binding!!.editor.setText(config)
        content.onOptionsItemSelected(RoboMenuItem(1))
        waitFor { configFile.readText() == config }
    }
}
