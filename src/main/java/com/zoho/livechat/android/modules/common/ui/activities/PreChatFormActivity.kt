package com.zoho.livechat.android.modules.common.ui.activities

import android.os.Bundle
import android.view.Window
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import com.zoho.salesiqembed.ZohoSalesIQ

/**
 * Hosts the pre-chat form of a new conversation; the intent's extras ("chid",
 * "acknowledgement_key", "question", "department_id") are the form's arguments.
 */
class PreChatFormActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ZohoSalesIQ.getStyleForCurrentThemeMode())
        super.onCreate(savedInstanceState)
        // The chat theme brings a window action bar; the screen's own toolbar takes its place.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val toolbar = MaterialToolbar(this).apply { title = getString(R.string.siq_form_title) }
        val container = FrameLayout(this).apply { id = R.id.siq_prechat_container }
        root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // After a restore the fragment manager brings the form back itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.siq_prechat_container, PrechatFormFragment().apply { arguments = intent.extras }, PrechatFormFragment::class.java.name)
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
