/*
 * Turns a view click into one of many unrelated actions, picked by the integer kind given at
 * construction. Each branch casts holder and extra to the types it expects, so a caller must pair
 * every kind with matching objects or the cast throws ClassCastException. Branches read from chat
 * view holders, fragments, view models or dialogs, then start an activity, build a dialog, hand a
 * task to a runner or invoke a callback. The handler keeps no state beyond its three constructor
 * values, and no branch depends on another. Kinds without a branch of their own, such as 4 and 21,
 * reach the final fallback.
 */
package app.chat.dispatch

import I5.N_2
import I5.Q_2
import I5.S
import I5.V_2
import I5.e
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.connect.ConnectFragment
import com.solredex.pk.ui.main.SettingsFragment
import com.solredex.pk.ui.system.PersonModernFragment
import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.activities.ArticlesActivity
import com.zoho.livechat.android.ui.adapters.viewholder.MessageLoadMoreViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAttachmentViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAudioViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesLocationViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetArticlesViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetCalendarViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetDropDownViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetLinksViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetLocationViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetPhrasesViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSelectionViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSliderViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.ResourceCategoryViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.ResourceDepartmentViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.ResourceViewHolder
import com.zoho.livechat.android.ui.customviews.FlowLayout
import com.zoho.livechat.android.utils.LiveChatUtil
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import app.util.y0_2
import picker.PickerViewModel
import picker.SelectSizeTask
import picker.SizeItem
import profile.GroupListViewModel
import profile.PersonaItem
import profile.SelectPersonaTask
import session.UserSession
import settings.SettingsTask

/**
 * Click listener that performs one of several actions on [holder] and [extra], chosen by [kind].
 */
class ClickHandler(val kind: Int, val holder: Any?, val extra: Any?) : View.OnClickListener {
    /**
     * The clicked view is used only by kind 10, for its context, and by kind 26, where it is
     * passed on; every other branch works from holder and extra alone.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val holder = holder as MessageLoadMoreViewHolder
                // A position of -1 means the holder is no longer bound to an adapter item, so the
                // click is ignored before any view is changed.
                if (holder.bindingAdapterPosition == -1) return
                val ctx = holder.a.context
                // Reads the theme's colorAccent through y0_2.e and applies it as the indeterminate
                // tint of holder.d.
                val colorState = ColorStateList.valueOf(y0_2.e(ctx, androidx.appcompat.R.attr.colorAccent, -1f))
                holder.d.indeterminateTintList = colorState
                // INVISIBLE hides holder.c but keeps its layout space, so the row does not change
                // height while loading.
                holder.c.visibility = View.INVISIBLE
                // Without a message there is no server time to load from, so the branch stops here
                // even though the views above were already changed.
                val message = holder.b ?: return
                // Loads earlier messages of the chat through the fragment
                val fragment = extra as ChatFragment? ?: return
                val visitorId = fragment.chat?.visitorid
                // A chat without a visitor ID proceeds only when its status is 7. A null chat also
                // returns here, because its status reads as null. As a result, chat is non-null at
                // the call below.
                if (visitorId == null) {
                    if (fragment.chat?.status != 7) return
                }
                // The serverTime of the message held by the load-more row is the point the fetch
                // starts from, and isOngoing is true only for a chat with status 7.
                fragment.chatViewModel.syncMessagesTranscript(
                    fragment.chat?.convID,
                    fragment.chat?.visitorid,
                    fragment.chat!!.chid,
                    fragment.chat?.rchatid,
                    message.serverTime,
                    isOngoing = fragment.chat?.status == 7,
                    direction = f5.x.LoadMore
                )
            }
            1 -> {
                val holder = holder as MessagesAttachmentViewHolder
                // The safe call skips the File in extra when holder.p0 is null.
                holder.p0?.s0(extra as File)
            }
            2 -> {
                val holder = holder as MessagesAttachmentViewHolder
                // Kind 2 computes its last argument to holder.R with e(0, holder), and kind 3 uses
                // e(1, holder) in the same way.
                val shouldOpen = e(0, holder)
                holder.R(holder.F0, holder.B, holder.x0, extra as ChatFragment, shouldOpen)
            }
            3 -> {
                val holder = holder as MessagesAudioViewHolder
                val shouldOpen = e(1, holder)
                holder.R(holder.A0, holder.B0, holder.v0, extra as ChatFragment, shouldOpen)
            }
            // Opens a maps query of the form q=<encoded content>@lat,lng. If encoding fails, the
            // error is logged and the URL is built without the content, e.g. q=@12.5,77.1.
            5 -> {
                val holder = holder as MessagesLocationViewHolder
                val latLng = holder.n0()
                val sb = StringBuilder("https://maps.google.com/maps?q=")
                try {
                    // URLEncoder turns spaces into plus signs, so the content "Main St" is sent as
                    // Main+St.
                    sb.append(URLEncoder.encode(holder.B.content, "UTF-8"))
                } catch (e2: UnsupportedEncodingException) {
                    LiveChatUtil.log(e2)
                }
                val uri = Uri.parse(sb.append("@").append(latLng.latitude).append(",").append(latLng.longitude).toString())
                val intent = Intent(Intent.ACTION_VIEW, uri)
                val mapView = extra as ConstraintLayout
                // resolveActivity returns null when no installed app handles the view intent; in
                // that case nothing is started, which avoids ActivityNotFoundException.
                if (intent.resolveActivity(mapView.context.packageManager) != null) {
                    mapView.context.startActivity(intent)
                }
            }
            6 -> {
                val holder = holder as MessagesWidgetArticlesViewHolder
                holder.z0.p0(extra as Message)
            }
            // Kind 7 takes the article ID as a String, while kind 8 reads it from an Article
            // object. Both open ArticlesActivity with the same article_id extra.
            7 -> {
                val holder = holder as com.zoho.livechat.android.ui.adapters.viewholder.c_2
                val intent = Intent(holder.itemView.context, ArticlesActivity::class.java)
                intent.putExtra("article_id", extra as String)
                holder.itemView.context.startActivity(intent)
            }
            8 -> {
                val holder = holder as com.zoho.livechat.android.ui.adapters.viewholder.c_2
                val article = extra as Message.Meta.DisplayCard.Articles.NewObject.Article
                val intent = Intent(holder.itemView.context, ArticlesActivity::class.java)
                intent.putExtra("article_id", article.id)
                holder.itemView.context.startActivity(intent)
            }
            9 -> {
                val holder = holder as MessagesWidgetCalendarViewHolder
                holder.u0.p0(extra as Message)
            }
            // Opens a searchable selection dialog for the dropdown widget. The selections in
            // holder.w0 are cleared first, so the dialog starts with at most the one value passed
            // in extra.
            10 -> {
                val holder = holder as MessagesWidgetDropDownViewHolder
                val selectedIds = holder.w0
                selectedIds.clear()
                val alertDialogBuilder = V3.c_2.d(view.context)
                val inflatedRoot = (view.context as AppCompatActivity).layoutInflater.inflate(R.layout.item_article_search, null)
                alertDialogBuilder.setView(inflatedRoot)
                val container = inflatedRoot.findViewById<View>(R.id.articlesSearchSiqContainer)
                val flowLayout = inflatedRoot.findViewById<FlowLayout>(R.id.articlesSearchSiqFlow)
                val headerText = inflatedRoot.findViewById<TextView>(R.id.articlesSearchSiqHeader)
                val title = holder.B0
                // The header keeps its layout default unless holder.B0 has text, so an empty title
                // counts as none.
                if (title != null && title.isNotEmpty()) {
                    headerText.text = holder.B0
                }
                headerText.typeface = d3.b.k().f
                headerText.setTextColor(M5.T_2.d(headerText.context, android.R.attr.textColorTertiary))
                val backButton = inflatedRoot.findViewById<TextView>(R.id.articlesSearchBack)
                backButton.typeface = d3.b.k().f
                backButton.setTextColor(M5.T_2.d(backButton.context, android.R.attr.textColorTertiary))
                backButton.setPadding(MessagesBaseViewHolder.M(), MessagesBaseViewHolder.K(), MessagesBaseViewHolder.M(), MessagesBaseViewHolder.K())
                headerText.setPadding(MessagesBaseViewHolder.M(), MessagesBaseViewHolder.K(), MessagesBaseViewHolder.M(), MessagesBaseViewHolder.K())
                LiveChatUtil.applySelectableItemBackground(backButton)
                LiveChatUtil.applySelectableItemBackground(headerText)
                val searchInput = inflatedRoot.findViewById<EditText>(R.id.articlesSearchField)
                searchInput.typeface = d3.b.k().e
                val searchBox = inflatedRoot.findViewById<RelativeLayout>(R.id.searchLayout)
                // SRC_ATOP keeps the search box drawable's shape and paints it with the theme's
                // siq_colorGray14 color.
                searchBox.background.setColorFilter(M5.T_2.d(searchBox.context, R.attr.siq_colorGray14), PorterDuff.Mode.SRC_ATOP)
                val clearButton = inflatedRoot.findViewById<TextView>(R.id.articlesSearchEdt)
                // The clear button starts hidden, and the Q_2 text watcher registered below is
                // given it together with the holder.
                clearButton.visibility = View.GONE
                val list = inflatedRoot.findViewById<RecyclerView>(R.id.articlesSearchRecyclerView)
                // The dialog is created before the listeners below are set, so the header and back
                // listeners can be given this same AlertDialog instance.
                val alertDialog = alertDialogBuilder.create()
                alertDialog.window?.setBackgroundDrawableResource(R.drawable.dialog_rounded_borders)
                val selectedValue = extra as Message.RespondedMessage.Value?
                val selectedValues = selectedIds
                // The value from extra is added only when its label is non-empty and the list does
                // not already contain it.
                if (selectedValue != null && selectedValue.label != null && selectedValue.label!!.isNotEmpty() && !selectedValues.contains(selectedValue)) {
                    selectedValues.add(selectedValue)
                }
                // Builds the adapter from holder.v0 and an N_2 made from the flow layout,
                // container and header. The adapter is stored in holder.x0 and also attached to
                // the list.
                holder.x0 = V_2(holder, holder.v0, N_2(holder, flowLayout, container, headerText))
                list.adapter = holder.x0
                // setHasFixedSize tells RecyclerView that item changes do not change the list's
                // own size, so it can skip a full relayout.
                list.setHasFixedSize(true)
                list.layoutManager = LinearLayoutManager(view.context)
                searchInput.addTextChangedListener(
                    Q_2(
                        0,
                        holder,
                        clearButton
                    )
                )
                headerText.setOnClickListener(
                    S(
                        holder,
                        alertDialog
                    )
                )
                backButton.setOnClickListener(
                    H5.a_2(
                        4,
                        holder,
                        alertDialog
                    )
                )
                alertDialog.show()
                // setLayout is called after show(), so the size applies to the window as shown.
                alertDialog.window?.setLayout(
                    d3.b.j() - d3.b.a(50.0f),
                    d3.b.i() - d3.b.a(50.0f)
                )
            }
            11 -> {
                val holder = holder as MessagesWidgetLinksViewHolder
                holder.v0.p0(extra as Message)
            }
            12 -> {
                val holder = holder as com.zoho.livechat.android.ui.adapters.viewholder.j_2
                LiveChatUtil.handleUri(holder.itemView.context, extra as String)
            }
            13 -> {
                val holder = holder as MessagesWidgetLocationViewHolder
                holder.u0.p0(extra as Message)
            }
            14 -> {
                val holder = holder as MessagesWidgetPhrasesViewHolder
                // The String in extra is passed as both the first and the third argument, together
                // with the WidgetInputDropdown message type.
                holder.p0.H(extra as String, Message.e.WidgetInputDropdown, extra as String, null)
            }
            15 -> {
                val holder = holder as MessagesWidgetSelectionViewHolder
                // The link opens only when holder.A0 is set and the message has a display card
                // link URL; a null anywhere along the meta chain skips it.
                if (holder.A0 != null) {
                    val message = extra as Message
                    val url = message.meta?.displayCard?.linkInfo?.url
                    if (url != null) {
                        LiveChatUtil.openUrl(LiveChatUtil.getString(url))
                    }
                }
            }
            16 -> {
                val holder = holder as MessagesWidgetSliderViewHolder
                // Kind 16 takes the message from the holder's own B field rather than from extra,
                // and gives it to the fragment as the selected input card.
                val message = holder.B
                val fragment = extra as ChatFragment
                fragment.onInputCardSelected(message)
            }
            17 -> {
                val holder = holder as ResourceCategoryViewHolder
                val category = extra as R4.b
                // Kinds 17 to 19 pass the item in extra to the holder's optional callback; when
                // the callback is null the click does nothing.
                holder.g?.invoke(category)
            }
            18 -> {
                val holder = holder as ResourceDepartmentViewHolder
                val department = extra as R4.c_2
                holder.c?.invoke(department)
            }
            19 -> {
                val holder = holder as ResourceViewHolder
                holder.a?.invoke(extra as SalesIQResource.Data)
            }
            20 -> {
                val dialog = holder as AlertDialog
                // The dialog is dismissed before the function in extra runs.
                dialog.dismiss()
                (extra as kotlin.jvm.functions.Function0<*>).invoke()
            }
            22 -> {
                val fragment = holder as ConnectFragment
                fragment.onOptionsItemSelected(extra as MenuItem)
            }
            23 -> {
                val viewModel = holder as PickerViewModel
                val persona = extra as PersonaItem
                // Kinds 23 and 25 make the same u6.B_2.v call and differ only in the task, which
                // is built from the view model and the clicked item.
                u6.B_2.v(u6.Z_2.a, null, null, SelectPersonaTask(viewModel, persona, null), 3)
            }
            24 -> {
                val viewModel = holder as GroupListViewModel
                val group = extra as User.Group
                viewModel.onGroupSelected.invoke(group)
            }
            25 -> {
                val viewModel = holder as PickerViewModel
                val size = extra as SizeItem
                u6.B_2.v(u6.Z_2.a, null, null, SelectSizeTask(viewModel, size, null), 3)
            }
            26 -> {
                val editField = holder as EditText
                val dialog = extra as Dialog
                LiveChatUtil.e(editField, dialog, view)
            }
            27 -> {
                val fragment = holder as SettingsFragment
                val activity = extra as MainActivity
                // Unlike kinds 23 and 25, this branch passes the fragment's lifecycleScope and
                // B6.d.a, with 2 as the last argument.
                u6.B_2.v(fragment.lifecycleScope, B6.d.a, null, SettingsTask(activity, fragment, null), 2)
            }
            28 -> {
                val fragment = holder as PersonModernFragment
                fragment.handleSelection(extra as String)
            }
            else -> {
                // Any kind without its own branch ends here. With an active session the function
                // in extra runs; otherwise holder must be a PersonModernFragment, which is told
                // the session is inactive.
                if (UserSession.isActive()) {
                    (extra as kotlin.jvm.functions.Function0<*>).invoke()
                } else {
                    (holder as PersonModernFragment).onSessionInactive()
                }
            }
        }
    }
}
