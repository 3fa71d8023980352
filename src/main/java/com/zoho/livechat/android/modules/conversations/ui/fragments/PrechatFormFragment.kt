package com.zoho.livechat.android.modules.conversations.ui.fragments

import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.lifecycleScope
import app.dorveno.DepartmentSheetCallback
import app.dorveno.DropdownViewHolder
import app.dorveno.ErrorInputViewHolder
import app.dorveno.FirstFieldErrorWatcher
import app.dorveno.InputViewHolder
import app.dorveno.MailInputViewHolder
import app.dorveno.PhoneInputViewHolder
import app.dorveno.SecondFieldErrorWatcher
import app.dorveno.ThirdFieldErrorWatcher
import app.preferences.PreferenceAccessors
import app.preferences.PreferenceKey
import channel.ChannelProvider
import chat.ChatNavigator
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.zoho.livechat.android.R
import com.zoho.livechat.android.databinding.SiqItemFormDeptBinding
import com.zoho.livechat.android.databinding.SiqItemFormEmailBinding
import com.zoho.livechat.android.databinding.SiqItemFormMsgBinding
import com.zoho.livechat.android.databinding.SiqItemFormNameBinding
import com.zoho.livechat.android.databinding.SiqItemFormPhoneBinding
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.ui.bottomsheets.FormDepartmentsBottomSheet
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import conversationsdata.ConversationsRepository
import kotlinx.coroutines.launch
import sync.ChatSyncManager
import java.util.UUID

/**
 * The pre-chat form: the visitor's name, email and phone, the department (when the channel has
 * more than one), the first message and the consent to the chat being recorded. Submitting starts
 * the conversation on the chat server and opens its chat.
 *
 * Arguments: "acknowledgement_key" (the conversation id to start under; a new one when absent),
 * "question" and "department_id" prefill the form.
 */
class PrechatFormFragment : BaseFragment() {

    lateinit var nameField: InputViewHolder
        private set
    lateinit var emailField: MailInputViewHolder
        private set
    lateinit var phoneField: PhoneInputViewHolder
        private set
    lateinit var departmentField: DropdownViewHolder
        private set
    lateinit var messageField: ErrorInputViewHolder
        private set
    lateinit var consent: AppCompatCheckBox
        private set
    private lateinit var consentError: TextView
    private lateinit var submit: MaterialButton

    /** The departments the visitor can pick from. */
    var departments: List<Channel.Department> = emptyList()
        private set

    /** The department chosen, or null. */
    var department: Channel.Department? = null
        private set

    /** True while the conversation is being started. */
    var isSubmitting = false
        private set

    private var draftKey: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val density = resources.displayMetrics.density
        val padding = (16 * density).toInt()
        val form = LinearLayout(context).apply {
            id = R.id.siq_prechat_form
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }

        nameField = InputViewHolder(SiqItemFormNameBinding.inflate(inflater, form, false).root).also { holder ->
            val (layout, input) = textField(holder.itemView as ViewGroup, R.string.siq_form_name, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
            holder.layout = layout
            holder.input = input
            input.addTextChangedListener(SecondFieldErrorWatcher(holder))
        }
        emailField = MailInputViewHolder(SiqItemFormEmailBinding.inflate(inflater, form, false).root).also { holder ->
            val (layout, input) = textField(holder.itemView as ViewGroup, R.string.siq_form_email, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            holder.layout = layout
            holder.input = input
            input.addTextChangedListener(FirstFieldErrorWatcher(holder))
        }
        phoneField = PhoneInputViewHolder(SiqItemFormPhoneBinding.inflate(inflater, form, false).root).also { holder ->
            val (layout, input) = textField(holder.itemView as ViewGroup, R.string.siq_form_phone, InputType.TYPE_CLASS_PHONE)
            holder.layout = layout
            holder.input = input
            input.addTextChangedListener(ThirdFieldErrorWatcher(holder))
        }
        departmentField = DropdownViewHolder(SiqItemFormDeptBinding.inflate(inflater, form, false).root).also { holder ->
            val layout = TextInputLayout(context, null, com.google.android.material.R.attr.textInputStyle).apply {
                hint = getString(R.string.siq_hint_department)
                endIconMode = TextInputLayout.END_ICON_CUSTOM
                setEndIconDrawable(R.drawable.siq_ic_arrow_down)
                endIconContentDescription = getString(R.string.siq_hint_department)
                setEndIconOnClickListener { showDepartments() }
            }
            val dropdown = MaterialAutoCompleteTextView(layout.context).apply {
                inputType = InputType.TYPE_NULL
                isFocusable = false
                setOnClickListener { showDepartments() }
            }
            layout.addView(dropdown)
            (holder.itemView as ViewGroup).addView(layout)
            holder.layout = layout
            holder.dropdown = dropdown
        }
        messageField = ErrorInputViewHolder(SiqItemFormMsgBinding.inflate(inflater, form, false).root).also { holder ->
            val (layout, input) = textField(holder.itemView as ViewGroup, R.string.siq_form_message, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            input.minLines = 3
            holder.layout = layout
            holder.input = input
            input.addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (input.hasFocus() && layout.error != null) holder.showError(false)
                }
                override fun afterTextChanged(s: android.text.Editable?) = Unit
            })
        }
        consent = AppCompatCheckBox(context).apply {
            text = getString(R.string.siq_chat_consent_text)
            setOnCheckedChangeListener { _, checked -> if (checked) consentError.visibility = View.GONE }
        }
        consentError = TextView(context).apply {
            text = getString(R.string.siq_form_consent_required)
            setTextColor(0xFFB00020.toInt())
            visibility = View.GONE
        }
        submit = MaterialButton(context).apply {
            text = getString(R.string.siq_form_start)
            setOnClickListener { submitForm() }
        }

        form.addView(nameField.itemView)
        form.addView(emailField.itemView)
        form.addView(phoneField.itemView)
        form.addView(departmentField.itemView)
        form.addView(messageField.itemView)
        form.addView(consent)
        form.addView(consentError)
        form.addView(submit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = padding
        })
        return ScrollView(context).apply {
            isFillViewport = true
            addView(form)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        departments = ChannelProvider.getDepartments()
        val presetDepartment = arguments?.getString("department_id")
        department = departments.firstOrNull { it.id == presetDepartment } ?: departments.singleOrNull()
        // A single department (or one given by the caller) needs no choice.
        departmentField.itemView.visibility = if (departments.size > 1 && department == null) View.VISIBLE else View.GONE
        showDepartment()
        val saved = savedInstanceState?.takeIf { it.containsKey("form_name") }
        if (saved != null) {
            nameField.input.setText(saved.getString("form_name").orEmpty())
            emailField.input.setText(saved.getString("form_email").orEmpty())
            phoneField.input.setText(saved.getString("form_phone").orEmpty())
            messageField.input.setText(saved.getString("form_question").orEmpty())
        } else if (savedInstanceState == null) {
            nameField.input.setText(LiveChatUtil.getVisitorName().orEmpty())
            emailField.input.setText(PreferenceAccessors.getString(PreferenceKey.VisitorEmail).orEmpty())
            phoneField.input.setText(PreferenceAccessors.getString(PreferenceKey.VisitorPhone).orEmpty())
            messageField.input.setText(arguments?.getString("question").orEmpty())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (view == null) return
        outState.putString("form_name", nameField.input.text?.toString())
        outState.putString("form_email", emailField.input.text?.toString())
        outState.putString("form_phone", phoneField.input.text?.toString())
        outState.putString("form_question", messageField.input.text?.toString())
    }

    private fun textField(parent: ViewGroup, hint: Int, type: Int): Pair<TextInputLayout, TextInputEditText> {
        val layout = TextInputLayout(parent.context).apply { this.hint = getString(hint) }
        val input = TextInputEditText(layout.context).apply { inputType = type }
        layout.addView(input)
        parent.addView(layout)
        return layout to input
    }

    private fun showDepartment() {
        val chosen = department
        departmentField.dropdown.setText(chosen?.let { it.displayName?.takeIf(String::isNotBlank) ?: it.name }.orEmpty())
        if (chosen != null) departmentField.layout.error = null
    }

    /** Opens the department picker; the dropdown's arrow turns while it is open. */
    fun showDepartments() {
        if (departments.isEmpty() || isSubmitting) return
        FormDepartmentsBottomSheet(
            requireContext(),
            departments,
            department?.id,
            { chosen ->
                department = chosen
                showDepartment()
                if (chosen.isOnline == true) Toast.makeText(requireContext(), R.string.siq_department_online, Toast.LENGTH_SHORT).show()
            },
            DepartmentSheetCallback(departmentField, 0)::invoke,
            DepartmentSheetCallback(departmentField, 1)::invoke,
        ).show()
    }

    /** Checks every field and shows the error of each one that fails; true when all pass. */
    fun validate(): Boolean {
        var valid = true
        if (nameField.input.text.isNullOrBlank()) {
            nameField.layout.error = getString(R.string.siq_error_name)
            valid = false
        }
        val email = emailField.input.text?.toString()?.trim().orEmpty()
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.layout.error = getString(R.string.siq_form_email_invalid)
            valid = false
        }
        val phone = phoneField.input.text?.toString()?.trim().orEmpty()
        if (phone.isNotEmpty() && !Patterns.PHONE.matcher(phone).matches()) {
            phoneField.layout.error = getString(R.string.siq_form_phone_invalid)
            valid = false
        }
        if (departments.isNotEmpty() && department == null) {
            departmentField.layout.error = getString(R.string.siq_hint_department)
            valid = false
        }
        if (messageField.input.text.isNullOrBlank()) {
            messageField.showError(true)
            valid = false
        }
        if (!consent.isChecked) {
            consentError.visibility = View.VISIBLE
            valid = false
        }
        return valid
    }

    /**
     * Starts the conversation with the form's answers: it is stored as a draft under its
     * conversation id, started on the server, and its chat opens. A failure leaves the form as it
     * was with the server's message.
     */
    fun submitForm() {
        if (isSubmitting || !validate()) return
        val name = nameField.input.text.toString().trim()
        val email = emailField.input.text.toString().trim()
        val phone = phoneField.input.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        val question = messageField.input.text.toString().trim()
        val chosen = department
        val acknowledgementKey = arguments?.getString("acknowledgement_key")?.takeIf { it.isNotBlank() }
            ?: draftKey ?: UUID.randomUUID().toString().also { draftKey = it }
        setSubmitting(true)
        viewLifecycleOwner.lifecycleScope.launch {
            PreferenceAccessors.putString(PreferenceKey.VisitorName, name).apply()
            PreferenceAccessors.putString(PreferenceKey.VisitorEmail, email).apply()
            PreferenceAccessors.putString(PreferenceKey.VisitorPhone, phone).apply()
            storeDraft(acknowledgementKey, question, chosen)
            val result = ConversationsRepository.getInstance().startNewConversation(
                acknowledgementKey, question, chosen?.id, name, email, phone
            )
            if (!isAdded) return@launch
            val chat = result.data
            if (result.isSuccess && chat != null) {
                val activity = requireActivity()
                ChatNavigator.open(activity, chat.chid, false, false, true, true, null, null) { activity.finish() }
            } else {
                setSubmitting(false)
                val message = result.error?.message?.takeIf { it.isNotBlank() } ?: getString(R.string.siq_try_again)
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /** Stores the conversation as a draft under its conversation id until the server has it. */
    private fun storeDraft(acknowledgementKey: String, question: String, chosen: Channel.Department?) {
        val chat = ChatSyncManager.getChatFromConvID(acknowledgementKey)
            ?: SalesIQChat(
                acknowledgementKey, "temp_$acknowledgementKey", LiveChatUtil.getAnnonID(),
                System.currentTimeMillis(), SalesIQChat.STATUS_DRAFT, SalesIQChat.ChatType.Chat
            )
        chat.question = question
        chat.deptid = chosen?.id
        chat.departmentName = chosen?.name
        ChatSyncManager.syncConversation(chat)
    }

    private fun setSubmitting(submitting: Boolean) {
        isSubmitting = submitting
        submit.isEnabled = !submitting
        listOf(nameField.input, emailField.input, phoneField.input, departmentField.dropdown, messageField.input, consent)
            .forEach { it.isEnabled = !submitting }
    }
}
