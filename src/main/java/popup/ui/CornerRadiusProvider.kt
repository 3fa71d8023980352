package popup.ui

import app.util.DimensionUtils

/**
 * Eight values give an x and y radius for each of four corners.
 */
object CornerRadiusProvider {
    /**
     * Produces an array of 8 float corner radii, each equal to DimensionUtils.dpToPx(20f).
     */
    val provider: () -> FloatArray = {
        FloatArray(8) { DimensionUtils.dpToPx(20f) }
    }
}
