/*
 * Base for activities whose layout comes from a ViewBinding: onCreate finds the subclass's
 * concrete Binding type argument by reflection, inflates it, and stores it in binding before
 * setting it as the content view. It then sets light status and navigation bar appearance, and
 * adopts a MaterialToolbar with id toolbar as the action bar when the layout has one. It also
 * applies translucent bars when SystemBarConfig asks for them. Every activity except MainActivity
 * gets a tinted back arrow, and that home item is routed to the back dispatcher.
 */
package com.solredex.pk.ui.shared

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import com.solredex.pk.R
import com.solredex.pk.ui.MainActivity
import config.SystemBarConfig
import java.lang.reflect.ParameterizedType
import app.util.ContextUtils
import app.util.ThemeUtils

abstract class AbstractActivity<Binding : ViewBinding> : AppCompatActivity() {
    var binding: Binding? = null

    /**
     * Final, so that subclasses cannot replace the context wrapping.
     */
    public final override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextUtils.withDefaultFontScale(newBase))
    }

    @Suppress("UNCHECKED_CAST")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 26 only, and only outside night mode, this sets navigation bar appearance before
        // the content view exists.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            controller.isAppearanceLightNavigationBars = true
        }
        // Inflate the concrete Binding type argument through its static inflate(LayoutInflater)
        val clazz = ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]) as Class<Binding>
        // Requires the direct superclass to be parameterized with a concrete binding class, as in
        // AbstractActivity<SomeBinding>; otherwise the casts above fail.
        val method = clazz.getMethod("inflate", LayoutInflater::class.java)
        (method.invoke(null, layoutInflater) as Binding).let {
            binding = it
            setContentView(it.root)
        }
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            controller.isAppearanceLightNavigationBars = true
        }
        findViewById<MaterialToolbar>(R.id.toolbar)?.let { toolbar ->
            setSupportActionBar(toolbar)
        }
        // The !! throws if the config value has not been set.
        if (SystemBarConfig.translucentBars.value!!) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        // MainActivity keeps its action bar without the up arrow.
        if (this is MainActivity) return
        supportActionBar?.apply {
            // The !! throws if the drawable cannot be loaded; the tint follows the theme's
            // colorOnSurface.
            AppCompatResources.getDrawable(this@AbstractActivity, R.drawable.ic_arrow_back_opaque_24dp)!!.apply {
                setTint(ThemeUtils.resolveThemeAttr(this@AbstractActivity, R.attr.colorOnSurface))
                setHomeAsUpIndicator(this)
            }
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow acts like system back, so registered back callbacks run.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
