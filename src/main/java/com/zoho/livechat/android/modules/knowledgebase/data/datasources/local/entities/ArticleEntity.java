package com.zoho.livechat.android.modules.knowledgebase.data.datasources.local.entities;

/**
 * One row of the `articles` table. Language, creator, modifier and stats are kept as JSON text;
 * the article's HTML content may also be written to a local file, whose path is [localMeta].
 */
public final class ArticleEntity {

    /** Where the article's content was saved on the device. */
    public static final class LocalMeta {
        public final String articleLocalFilePath;

        public LocalMeta(String articleLocalFilePath) {
            this.articleLocalFilePath = articleLocalFilePath;
        }
    }

    private final String id;
    private final String categoryId;
    private final String categoryName;
    private final String title;
    private final String titles;
    private final String type;
    private final Boolean enabled;
    private final String channels;
    private final String creator;
    private final String modifier;
    private final String departmentId;
    private final String language;
    private final Long createdTime;
    private final Long modifiedTime;
    private final String publicUrl;
    private final String publishedTitle;
    private final String stats;
    private final String content;
    private final String ratedType;
    private final Long lastViewedTime;
    private final Long recentlyViewedTimeFromSearch;
    private final LocalMeta localMeta;

    public ArticleEntity(String id, String categoryId, String categoryName, String title, String titles,
                         String type, Boolean enabled, String channels, String creator, String modifier,
                         String departmentId, String language, Long createdTime, Long modifiedTime,
                         String publicUrl, String publishedTitle, String stats, String content,
                         String ratedType, Long lastViewedTime, Long recentlyViewedTimeFromSearch,
                         LocalMeta localMeta) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.title = title;
        this.titles = titles;
        this.type = type;
        this.enabled = enabled;
        this.channels = channels;
        this.creator = creator;
        this.modifier = modifier;
        this.departmentId = departmentId;
        this.language = language;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.publicUrl = publicUrl;
        this.publishedTitle = publishedTitle;
        this.stats = stats;
        this.content = content;
        this.ratedType = ratedType;
        this.lastViewedTime = lastViewedTime;
        this.recentlyViewedTimeFromSearch = recentlyViewedTimeFromSearch;
        this.localMeta = localMeta;
    }

    public String getId() { return id; }
    public String getCategoryId() { return categoryId; }
    public String getCategoryName() { return categoryName; }
    public String getTitle() { return title; }
    public String getTitles() { return titles; }
    public String getType() { return type; }
    public Boolean getEnabled() { return enabled; }
    public String getChannels() { return channels; }
    public String getCreator() { return creator; }
    public String getModifier() { return modifier; }
    public String getDepartmentId() { return departmentId; }
    public String getLanguage() { return language; }
    public Long getCreatedTime() { return createdTime; }
    public Long getModifiedTime() { return modifiedTime; }
    public String getPublicUrl() { return publicUrl; }
    public String getPublishedTitle() { return publishedTitle; }
    public String getStats() { return stats; }
    public String getContent() { return content; }
    public String getRatedType() { return ratedType; }
    public Long getLastViewedTime() { return lastViewedTime; }
    public Long getRecentlyViewedTimeFromSearch() { return recentlyViewedTimeFromSearch; }
    public LocalMeta getLocalMeta() { return localMeta; }
}
