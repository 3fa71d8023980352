package com.solredex.pk.ui.shared

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solredex.pk.databinding.FragmentQrcodeDialogBinding
import java.io.ByteArrayOutputStream

class QRCodeDialog() : BottomSheetDialogFragment() {
    // The code travels in the arguments as a PNG, small enough for the saved state, so the dialog is
    // rebuilt with it after a rotation or a restore.
    constructor(bitmap: Bitmap) : this() {
        arguments = bundleOf("png" to ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
    }

    val bitmap: Bitmap get() = requireArguments().getByteArray("png")!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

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
