/*
 * Utils holds stateless @JvmStatic helpers that Java calls as Utils.x: color validation by
 * parsing, a state-code-to-name map, FIPS checks through Tink and Conscrypt, small arithmetic,
 * SharedPreferences and layout shortcuts, CameraX surface-combination builders, and string
 * concatenation. The surface helpers share one pattern: add a config to the current combination,
 * store a finished combination in a list, and return a fresh empty one to fill next. Several
 * parameters are accepted but never read.
 */
package app.startup

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.camera.core.impl.SurfaceCombination
import androidx.camera.core.impl.SurfaceConfig

import com.zoho.livechat.android.modules.messages.domain.entities.Message

import com.google.crypto.tink.config.TinkFips
import java.util.logging.Logger

object Utils {
    @JvmStatic
    fun validateColors(
        a: String,
        b: String,
        c: String,
        d: String,
        e: String,
    ) {
        // parseColor throws IllegalArgumentException on input it cannot parse, so this returns
        // normally only if all five parse; it stops at the first bad one.
        Color.parseColor(a)
        Color.parseColor(b)
        Color.parseColor(c)
        Color.parseColor(d)
        Color.parseColor(e)
    }

    @JvmStatic
    fun stateName(state: Int): String =
        when (state) {
            1 -> "INITIALIZE"
            2 -> "RESOURCE_CACHE"
            3 -> "DATA_CACHE"
            4 -> "SOURCE"
            5 -> "ENCODE"
            6 -> "FINISHED"
            else -> "null"
        }

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun isFipsModeOff(kind: Int): Boolean = !TinkFips.useOnlyFips()

    // False only when FIPS-only mode is on and Conscrypt is not a FIPS build
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun isFipsCompatible(kind: Int): Boolean {
        // When FIPS-only mode is off, this returns true without touching Conscrypt.
        if (TinkFips.useOnlyFips()) {
            val isFipsBuild =
                try {
                    // Reflection keeps this working without Conscrypt on the classpath; a missing
                    // class or method, or a null result, is logged and treated as not a FIPS
                    // build.
                    Class
                        .forName("org.conscrypt.Conscrypt")
                        .getMethod("isBoringSslFIPSBuild")
                        .invoke(null) as Boolean
                } catch (e: Exception) {
                    Logger.getLogger(Utils::class.java.name).info("Conscrypt is not available or does not support checking for FIPS build.")
                    false
                }
            if (!isFipsBuild) {
                return false
            }
        }
        return true
    }

    /**
     * Example: value 5, offset 1, scale 2, base 10 gives (5 - 1) * 2 + 10 = 18.
     */
    @JvmStatic
    fun rescale(
        value: Float,
        offset: Float,
        scale: Float,
        base: Float,
    ): Float = (value - offset) * scale + base

    /**
     * Example: a 2, b 3, c 31 gives 155; overflow wraps as normal Int arithmetic.
     */
    @JvmStatic
    fun combineHash(
        a: Int,
        b: Int,
        c: Int,
    ): Int = (b + a) * c

    /**
     * Each call returns a new editor, and edits take effect only after commit or apply.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun editPreferences(
        context: Context,
        name: String,
        mode: Int,
        expression: String,
    ): SharedPreferences.Editor = context.getSharedPreferences(name, mode).edit()

    /**
     * parent only supplies the context; the view is attached to root, and only if attachToRoot is
     * true.
     */
    @JvmStatic
    fun inflate(
        parent: ViewGroup,
        layoutId: Int,
        root: ViewGroup?,
        attachToRoot: Boolean,
    ): View = LayoutInflater.from(parent.context).inflate(layoutId, root, attachToRoot)

    @JvmStatic
    fun addConfigAndStartNext(
        a: SurfaceConfig.ConfigType,
        b: SurfaceConfig.ConfigSize,
        c: SurfaceCombination,
        d: ArrayList<SurfaceCombination>,
        e: SurfaceCombination,
    ): SurfaceCombination {
        // c receives the config, but e, not c, goes into d; the caller continues with the returned
        // empty combination.
        c.addSurfaceConfig(SurfaceConfig.create(a, b))
        d.add(e)
        return SurfaceCombination()
    }

    @JvmStatic
    fun addAndStartNext(
        a: ArrayList<SurfaceCombination>,
        b: SurfaceCombination,
    ): SurfaceCombination {
        a.add(b)
        return SurfaceCombination()
    }

    @JvmStatic
    fun classCastError(a: Any): ClassCastException {
        return ClassCastException()
    }

    @JvmStatic
    fun nextClassCastError(a: Iterator<*>): ClassCastException {
        // next() consumes one element and throws NoSuchElementException when none is left; a null
        // element throws at !!.
        a.next()!!.javaClass
        return ClassCastException()
    }

    @JvmStatic
    fun suffixInt(
        a: Int,
        c: String,
    ): String = c + a.toString()

    /**
     * Each !! throws a NullPointerException if meta, displayCard or image is null.
     */
    @JvmStatic
    fun cardImage(a: Message): String = a.meta!!.displayCard!!.image!!

    @JvmStatic
    fun concatUri(
        a: String,
        b: Uri?,
    ): String = a + b

    @JvmStatic
    fun concatPair(
        a: String,
        b: String,
    ): String = a + b

    @JvmStatic
    fun concatTriple(
        a: String,
        b: String,
        c: String,
    ): String = a + b + c

    @JvmStatic
    fun appendIntChar(
        a: StringBuilder,
        b: Int,
        c: Char,
    ): String = a.append(b).append(c).toString()

    @JvmStatic
    fun appendBooleanChar(
        a: StringBuilder,
        b: Boolean?,
        c: Char,
    ): String = a.append(b).append(c).toString()

    @JvmStatic
    fun appendIntString(
        a: StringBuilder,
        b: String,
        c: Int,
    ): String = a.append(c).append(b).toString()

    @JvmStatic
    fun appendStrings(
        a: StringBuilder,
        b: String,
        c: String,
    ): String = a.append(b).append(c).toString()

    @JvmStatic
    fun builderWithInt(
        a: Int,
        c: String,
        b: String,
    ): StringBuilder = StringBuilder(c).append(a).append(b)

    @JvmStatic
    fun builderWithTwoInts(
        a: String,
        b: Int,
        c: String,
        d: Int,
        e: String,
    ): StringBuilder = StringBuilder(a).append(b).append(c).append(d).append(e)

    @JvmStatic
    fun builderOfTwo(
        a: String,
        b: String,
    ): StringBuilder = StringBuilder().append(a).append(b)

    @JvmStatic
    fun builderOfThree(
        a: String,
        b: String,
        c: String,
    ): StringBuilder = StringBuilder(a).append(b).append(c)

    @JvmStatic
    fun builderOfFive(
        a: String,
        b: String,
        c: String,
        d: String,
        e: String,
    ): StringBuilder = StringBuilder(a).append(b).append(c).append(d).append(e)

    @JvmStatic
    fun addSurfaceConfigs(
        a: SurfaceConfig.ConfigType,
        b: SurfaceConfig.ConfigSize,
        c: SurfaceCombination,
        d: SurfaceConfig.ConfigType,
        e: SurfaceConfig.ConfigSize,
    ) {
        c.addSurfaceConfig(SurfaceConfig.create(a, b))
        c.addSurfaceConfig(SurfaceConfig.create(d, e))
    }

    @JvmStatic
    fun throwIfNotNull(a: Any?) {
        // Returns normally only for null; any non-null value throws.
        if (a != null) throw ClassCastException()
    }
}
