package keyvaluestore

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import com.solredex.pk.database.preference.KeyValueEntity
import profile.store.SharedSqlStatement

/** Reads and writes rows of the KeyValueEntity table. */
class KeyValueDao(private val database: RoomDatabase) {
    private val deleteByKey = SharedSqlStatement(database, 1)
    private val deleteAll = SharedSqlStatement(database, 2)

    fun get(key: String): KeyValueEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM KeyValueEntity WHERE `key` = ?", 1)
        query.bindString(1, key)
        try {
            database.query(query).use { cursor ->
                if (!cursor.moveToFirst()) return null
                return KeyValueEntity(
                    cursor.getString(cursor.getColumnIndexOrThrow("key")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("valueType")),
                    cursor.getBlob(cursor.getColumnIndexOrThrow("value")),
                )
            }
        } finally {
            query.release()
        }
    }

    fun put(entity: KeyValueEntity) {
        database.runInTransaction {
            val statement = database.compileStatement(
                "INSERT OR REPLACE INTO `KeyValueEntity` (`key`,`valueType`,`value`) VALUES (?,?,?)",
            )
            try {
                statement.bindString(1, entity.key)
                statement.bindLong(2, entity.valueType.toLong())
                statement.bindBlob(3, entity.value)
                statement.executeInsert()
            } finally {
                statement.close()
            }
        }
    }

    fun delete(key: String): Int {
        val statement = deleteByKey.acquire()
        statement.bindString(1, key)
        database.beginTransaction()
        try {
            val count = statement.executeUpdateDelete()
            database.setTransactionSuccessful()
            return count
        } finally {
            database.endTransaction()
            deleteByKey.release(statement)
        }
    }

    fun reset() {
        val statement = deleteAll.acquire()
        database.beginTransaction()
        try {
            statement.executeUpdateDelete()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            deleteAll.release(statement)
        }
    }
}
