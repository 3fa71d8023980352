/*
 * Chooses between two statements by the mode set at construction: mode 0 deletes a profile row by
 * id, and any other mode rewrites every column of one articles row. createQuery and bind switch on
 * the same mode, so the SQL text and the parameters bound to it stay matched; Room's handle calls
 * both and returns the number of rows changed. The repository's delete passes a Profile down the
 * mode-0 path. The object handed in must be the type its mode expects, because bind casts it
 * without checking.
 */
package profile.store;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solredex.pk.database.Profile;
import com.zoho.livechat.android.modules.knowledgebase.data.datasources.local.entities.ArticleEntity;

public final class ProfileMutationAdapter extends EntityDeletionOrUpdateAdapter {
    /**
     * Fixed at construction; 0 selects the profile delete and any other value the article update,
     * in both createQuery and bind.
     */
    public final int mode;

    public ProfileMutationAdapter(RoomDatabase database, int i) {
        super(database);
        this.mode = i;
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        // Holds the enabled flag in SQLite's integer form, or null when the flag is unset.
        Integer enabledValue;
        switch (this.mode) {
            case 0:
                // Only the id is bound; it fills the single placeholder in the DELETE's WHERE
                // clause.
                supportSQLiteStatement.bindLong(1, ((Profile) obj).id);
                break;
            default:
                // Parameters 1 to 22 follow the SET column order in createQuery and parameter 23
                // is the WHERE key; each nullable value is bound as SQL NULL when its getter
                // returns null, otherwise as text or integer.
                ArticleEntity articleEntity = (ArticleEntity) obj;
                // The same id is bound again at 23 as the match key, so the row is found by its
                // current id and keeps it.
                supportSQLiteStatement.bindString(1, articleEntity.getId());
                if (articleEntity.getCategoryId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, articleEntity.getCategoryId());
                }
                if (articleEntity.getCategoryName() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, articleEntity.getCategoryName());
                }
                if (articleEntity.getTitle() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, articleEntity.getTitle());
                }
                if (articleEntity.getTitles() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, articleEntity.getTitles());
                }
                if (articleEntity.getType() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, articleEntity.getType());
                }
                // A Boolean is stored as an integer: true becomes 1, false becomes 0, and null
                // stays NULL in the enabled column.
                Boolean enabled = articleEntity.getEnabled();
                if (enabled == null) {
                    enabledValue = null;
                } else {
                    enabledValue = Integer.valueOf(enabled.booleanValue() ? 1 : 0);
                }
                if (enabledValue == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindLong(7, enabledValue.intValue());
                }
                if (articleEntity.getChannels() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, articleEntity.getChannels());
                }
                if (articleEntity.getCreator() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, articleEntity.getCreator());
                }
                if (articleEntity.getModifier() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, articleEntity.getModifier());
                }
                if (articleEntity.getDepartmentId() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, articleEntity.getDepartmentId());
                }
                if (articleEntity.getLanguage() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, articleEntity.getLanguage());
                }
                if (articleEntity.getCreatedTime() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    // The timestamps are boxed Longs; longValue is only reached after the null
                    // check, so an unset time never unboxes.
                    supportSQLiteStatement.bindLong(13, articleEntity.getCreatedTime().longValue());
                }
                if (articleEntity.getModifiedTime() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindLong(14, articleEntity.getModifiedTime().longValue());
                }
                if (articleEntity.getPublicUrl() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, articleEntity.getPublicUrl());
                }
                if (articleEntity.getPublishedTitle() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, articleEntity.getPublishedTitle());
                }
                if (articleEntity.getStats() == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, articleEntity.getStats());
                }
                if (articleEntity.getContent() == null) {
                    supportSQLiteStatement.bindNull(18);
                } else {
                    supportSQLiteStatement.bindString(18, articleEntity.getContent());
                }
                if (articleEntity.getRatedType() == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    supportSQLiteStatement.bindString(19, articleEntity.getRatedType());
                }
                if (articleEntity.getLastViewedTime() == null) {
                    supportSQLiteStatement.bindNull(20);
                } else {
                    supportSQLiteStatement.bindLong(20, articleEntity.getLastViewedTime().longValue());
                }
                if (articleEntity.getRecentlyViewedTimeFromSearch() == null) {
                    supportSQLiteStatement.bindNull(21);
                } else {
                    supportSQLiteStatement.bindLong(21, articleEntity.getRecentlyViewedTimeFromSearch().longValue());
                }
                // The file path sits inside LocalMeta; parameter 22 becomes NULL both when
                // LocalMeta is absent and when its path is null, so once stored the two cases look
                // the same.
                ArticleEntity.LocalMeta localMeta = articleEntity.getLocalMeta();
                if (localMeta == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    String localFilePath = localMeta.articleLocalFilePath;
                    if (localFilePath == null) {
                        supportSQLiteStatement.bindNull(22);
                    } else {
                        supportSQLiteStatement.bindString(22, localFilePath);
                    }
                }
                // Binds the WHERE key; an article whose id has no row leaves the table untouched
                // and handle reports 0.
                supportSQLiteStatement.bindString(23, articleEntity.getId());
                break;
        }
    }

    @Override
    public final String createQuery() {
        switch (this.mode) {
            case 0:
                // Removes at most one row because id is the primary key; no match gives a count of
                // 0.
                return "DELETE FROM `profiles` WHERE `id` = ?";
            default:
                // Sets 22 columns with 23 placeholders in total; OR ABORT makes a constraint
                // violation abort this statement and undo its changes.
                return "UPDATE OR ABORT `articles` SET `id` = ?,`category_id` = ?,`category_name` = ?,`title` = ?,`titles` = ?,`type` = ?,`enabled` = ?,`channels` = ?,`creator` = ?,`modifier` = ?,`department_id` = ?,`language` = ?,`created_time` = ?,`modified_time` = ?,`public_url` = ?,`published_title` = ?,`stats` = ?,`content` = ?,`rated_type` = ?,`last_viewed_time` = ?,`recently_viewed_time_from_search` = ?,`local_meta_article_local_file_path` = ? WHERE `id` = ?";
        }
    }
}
