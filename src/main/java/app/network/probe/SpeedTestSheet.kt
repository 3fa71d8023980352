package app.network.probe

import androidx.viewbinding.ViewBinding

/**
 * What NodeSpeedTester needs of a shown node picker: its binding (null once the view is gone) and
 * a way to apply a snapshot of the test state.
 */
interface SpeedTestSheet {
    val binding: ViewBinding?

    fun applySpeedTestResults(snapshot: Snapshot)
}
