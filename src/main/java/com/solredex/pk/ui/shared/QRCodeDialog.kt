package com.solredex.pk.ui.shared

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solredex.pk.databinding.FragmentQrcodeDialogBinding

class QRCodeDialog() : BottomSheetDialogFragment() {
    // The bitmap travels in the arguments, so the dialog is rebuilt with it after a rotation or a restore.
    constructor(bitmap: Bitmap) : this() {
        arguments = bundleOf("bitmap" to bitmap)
    }

    val bitmap: Bitmap get() = BundleCompat.getParcelable(requireArguments(), "bitmap", Bitmap::class.java)!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentQrcodeDialogBinding.inflate(inflater, container, false)
        // Throws unless qrcodeLayout carries a BottomSheetBehavior in its layout params.
        val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(binding.qrcodeLayout)
        // Opens fully expanded rather than at the peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        binding.let {
            it.qrCode.setImageBitmap(bitmap)
        }
        return binding.root
    }
}
