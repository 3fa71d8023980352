package com.zoho.livechat.android.modules.knowledgebase.data.datasources.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The knowledge base's own SQLite file: the `articles` table, with the same columns the chat
 * database's article statements (profile/store) address.
 */
class KnowledgeBaseDatabase(context: Context) :
    SQLiteOpenHelper(context.applicationContext, NAME, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `articles` (`id` TEXT NOT NULL, `category_id` TEXT, " +
                "`category_name` TEXT, `title` TEXT, `titles` TEXT, `type` TEXT, `enabled` INTEGER, " +
                "`channels` TEXT, `creator` TEXT, `modifier` TEXT, `department_id` TEXT, `language` TEXT, " +
                "`created_time` INTEGER, `modified_time` INTEGER, `public_url` TEXT, " +
                "`published_title` TEXT, `stats` TEXT, `content` TEXT, `rated_type` TEXT, " +
                "`last_viewed_time` INTEGER, `recently_viewed_time_from_search` INTEGER, " +
                "`local_meta_article_local_file_path` TEXT, PRIMARY KEY(`id`))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS `articles`")
        onCreate(db)
    }

    companion object {
        const val NAME = "siq_knowledge_base.db"
        private const val VERSION = 1

        @Volatile
        private var instance: KnowledgeBaseDatabase? = null

        fun getInstance(context: Context): KnowledgeBaseDatabase =
            instance ?: synchronized(this) {
                instance ?: KnowledgeBaseDatabase(context).also { instance = it }
            }
    }
}
