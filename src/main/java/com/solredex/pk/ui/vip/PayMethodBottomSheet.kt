package com.solredex.pk.ui.vip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.pay.PayMethodClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solredex.pk.databinding.SheetPayMethodBinding

/**
 * Lets the user pick how to pay an order: Alipay or WeChat Pay, through the web page or, after
 * "backup" was chosen, through the API channel. [listener] gets the pay type and the channel.
 */
class PayMethodBottomSheet : BottomSheetDialogFragment() {
    var payBinding: SheetPayMethodBinding? = null

    /** Set once the backup channel was chosen; the pay buttons then report "api". */
    var selectionMade = false

    var listener: ((payType: String, payMode: String) -> Any?)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SheetPayMethodBinding.inflate(inflater, container, false)
        payBinding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = payBinding ?: return
        binding.payMethodAliButton.setOnClickListener(PayMethodClickListener(this, 0))
        binding.payMethodWxButton.setOnClickListener(PayMethodClickListener(this, 1))
        binding.payMethodBackupButton.setOnClickListener(PayMethodClickListener(this, 2))
        binding.payMethodCancelButton.setOnClickListener(PayMethodClickListener(this, 3))
        binding.payMethodCloseButton.setOnClickListener(PayMethodClickListener(this, 4))
    }

    override fun onDestroyView() {
        payBinding = null
        super.onDestroyView()
    }
}
