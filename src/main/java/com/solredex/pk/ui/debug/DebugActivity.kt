package com.solredex.pk.ui.debug

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solredex.pk.R
import com.solredex.pk.databinding.ActivityDebugBinding

/** The debug screen, opened from the settings; it leads to the VPN-app scan. */
class DebugActivity : AppCompatActivity() {

    lateinit var binding: ActivityDebugBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.title_debug)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.scanVPNButton.setOnClickListener {
            startActivity(Intent(this, VPNScanActivity::class.java))
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }
}
