package com.zoho.livechat.android.provider

import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import app.database.ChatMessagesUri
import app.database.ConversationsDbHelper

/**
 * Created by the system before the application: it keeps the application for the chat SDK and
 * serves the conversation store (ChatMessagesUri) to the content resolver.
 *
 * Manifest: `<provider android:name="com.zoho.livechat.android.provider.MobilistenInitProvider"
 * android:authorities="com.solredex.pk.salesiq" android:exported="false" />`.
 */
class MobilistenInitProvider : ContentProvider() {

    private lateinit var helper: ConversationsDbHelper

    override fun onCreate(): Boolean {
        val context = context ?: return false
        (context.applicationContext as? Application)?.let { application = it }
        helper = ConversationsDbHelper.getInstance(context)
        return true
    }

    private fun checkUri(uri: Uri) {
        when (MATCHER.match(uri)) {
            CONVERSATIONS, CONVERSATION_ID -> Unit
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }

    private fun where(uri: Uri, selection: String?, selectionArgs: Array<out String?>?): Pair<String?, Array<String?>?> {
        if (MATCHER.match(uri) != CONVERSATION_ID) return selection to selectionArgs?.let { arrayOf(*it) }
        val idClause = "${ConversationsDbHelper.PKID} = ?"
        val id = ContentUris.parseId(uri).toString()
        val clause = if (selection.isNullOrEmpty()) idClause else "($selection) AND $idClause"
        val args: Array<String?> = (selectionArgs?.toList().orEmpty() + id).toTypedArray()
        return clause to args
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor {
        checkUri(uri)
        val (clause, args) = where(uri, selection, selectionArgs)
        val cursor = helper.readableDatabase.query(
            ChatMessagesUri.TABLE, projection, clause, args?.map { it.orEmpty() }?.toTypedArray(),
            null, null, sortOrder
        )
        context?.let { cursor.setNotificationUri(it.contentResolver, uri) }
        return cursor
    }

    override fun getType(uri: Uri): String = when (MATCHER.match(uri)) {
        CONVERSATIONS -> "vnd.android.cursor.dir/vnd.${ChatMessagesUri.AUTHORITY}.conversation"
        CONVERSATION_ID -> "vnd.android.cursor.item/vnd.${ChatMessagesUri.AUTHORITY}.conversation"
        else -> throw IllegalArgumentException("Unknown URI: $uri")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        checkUri(uri)
        val id = helper.writableDatabase.insertOrThrow(ChatMessagesUri.TABLE, null, values ?: ContentValues())
        notifyChange(uri)
        return ContentUris.withAppendedId(ChatMessagesUri.CONTENT_URI, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        checkUri(uri)
        if (values == null || values.size() == 0) return 0
        val (clause, args) = where(uri, selection, selectionArgs)
        val count = helper.writableDatabase.update(ChatMessagesUri.TABLE, values, clause, args?.map { it.orEmpty() }?.toTypedArray())
        if (count > 0) notifyChange(uri)
        return count
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        checkUri(uri)
        val (clause, args) = where(uri, selection, selectionArgs)
        val count = helper.writableDatabase.delete(ChatMessagesUri.TABLE, clause, args?.map { it.orEmpty() }?.toTypedArray())
        if (count > 0) notifyChange(uri)
        return count
    }

    private fun notifyChange(uri: Uri) {
        context?.contentResolver?.notifyChange(uri, null)
    }

    companion object {
        private const val CONVERSATIONS = 1
        private const val CONVERSATION_ID = 2

        private val MATCHER = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(ChatMessagesUri.AUTHORITY, ChatMessagesUri.TABLE, CONVERSATIONS)
            addURI(ChatMessagesUri.AUTHORITY, ChatMessagesUri.TABLE + "/#", CONVERSATION_ID)
        }

        /** The application, once the provider or ZohoSalesIQ.init has seen it. */
        @JvmField
        @Volatile
        var application: Application? = null

        @JvmStatic
        fun requireApplicationContext(): Context =
            application ?: throw IllegalStateException("The chat SDK has no application yet: call ZohoSalesIQ.init")
    }
}
