/*
 * Persists one movie kept on the device as a row of the local_movie_info table through ORMLite,
 * keyed by its content id, with download progress, descriptive metadata, DRM values and catalog.
 * Public column-name constants let queries name columns without repeating strings. Setters update
 * a record in place; setDrmData fills the DRM columns and the server URL from one network object,
 * and clear resets an instance for reuse. Equality and hashing use only the id, so records compare
 * by content alone.
 */
package com.quadania.playvod.data.model.db;

import com.quadania.playvod.network.model.virgowatch.DrmData;
import com.quadania.playvod.utils.WarningAge;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable lets an instance travel inside a Parcel, as DBSubtitle does with writeSerializable.
 */
@DatabaseTable(tableName = DBLocalMovieInfo.TABLE_NAME)
public class DBLocalMovieInfo implements Serializable {

    /**
     * The annotation above reads this same constant, so queries and the schema share one table
     * name.
     */
    public static final String TABLE_NAME = "local_movie_info";

    /**
     * These values are the column names ORMLite expects; changing one means rows stored under the
     * old name are no longer read into that field.
     */
    public static final String ACTORS = "actors";
    public static final String ADDING_TIMESTAMP = "queued_timestamp";
    public static final String CATALOG = "catalog";
    public static final String CONTENT_ID = "content_id";
    public static final String LOCAL_PATH = "local_path";
    public static final String SERVER_URL = "server_url";
    public static final String PREVIEW_URL = "preview_url";
    public static final String CONTENT_TITLE = "content_title";
    public static final String ERROR_DESC = "error";
    public static final String CONTENT_SIZE = "content_size";
    public static final String LAST_ESTIMATED = "last_estimated";
    public static final String DOWNLOADED_SIZE = "downloaded_size";
    public static final String STATUS = "status";
    public static final String DIRECTOR = "director";
    public static final String YEAR = "year";
    public static final String GENRES = "genres";
    public static final String AGE = "age";
    public static final String DURATION = "duration";
    public static final String EXPIRATION_DATE = "expiration_date";
    public static final String UPLOADER_ID = "uploader_id";
    public static final String DRM_TOKEN = "DRM_TOKEN";
    public static final String DRM_ASSET = "DRM_ASSET";
    public static final String DRM_SESSION = "DRM_SESSION";
    public static final String IS_DRM = "is_drm";
    public static final String IS_DOWNLOADABLE = "is_downloadable";
    public static final String ORDER_TYPE = "ORDER_TYPE";

    /**
     * The content id is the primary key and is not generated, so callers must set it before
     * creating a row; saving another object with the same id targets the same row.
     */
    @DatabaseField(columnName = CONTENT_ID, id = true)
    private int id;
    /**
     * ENUM_INTEGER stores the constant's ordinal, so reordering or inserting DownloadStatus
     * constants changes what existing rows mean.
     */
    @DatabaseField(columnName = STATUS, dataType = DataType.ENUM_INTEGER)
    private DownloadStatus status;
    /**
     * Boxed so the column can hold null when no time was recorded; clear puts it back to null.
     */
    @DatabaseField(columnName = ADDING_TIMESTAMP)
    private Long addingTimestamp;
    @DatabaseField(columnName = LOCAL_PATH)
    private String localPath;
    @DatabaseField(columnName = SERVER_URL)
    private String serverUrl;
    @DatabaseField(columnName = PREVIEW_URL)
    private String previewUrl;
    @DatabaseField(columnName = CONTENT_TITLE)
    private String contentTitle;
    @DatabaseField(columnName = ACTORS)
    private String actors;
    @DatabaseField(columnName = DIRECTOR)
    private String director;
    @DatabaseField(columnName = YEAR)
    private String year;
    @DatabaseField(columnName = GENRES)
    private String genres;
    /**
     * Stored by ordinal like status, so the order of WarningAge constants must stay fixed.
     */
    @DatabaseField(columnName = AGE, dataType = DataType.ENUM_INTEGER)
    private WarningAge age;
    @DatabaseField(columnName = ERROR_DESC)
    private String error;
    /**
     * Held as long so sizes above 2,147,483,647 fit; downloadedSize below uses the same type.
     */
    @DatabaseField(columnName = CONTENT_SIZE)
    private long contentSize;
    @DatabaseField(columnName = DURATION)
    private int duration;
    @DatabaseField(columnName = LAST_ESTIMATED)
    private int lastEstimated;
    @DatabaseField(columnName = DOWNLOADED_SIZE)
    private long downloadedSize;
    @DatabaseField(columnName = EXPIRATION_DATE)
    private Date expirationDate;
    /**
     * No dataType is given, so ORMLite's default enum handling stores the constant's name;
     * renaming TVOD or SVOD leaves existing rows unreadable for this field.
     */
    @DatabaseField(columnName = CATALOG)
    private Catalog catalog;
    @DatabaseField(columnName = UPLOADER_ID)
    private String uploaderId;
    @DatabaseField(columnName = DRM_ASSET)
    private String drmAsset;
    @DatabaseField(columnName = DRM_SESSION)
    private String drmSession;
    @DatabaseField(columnName = DRM_TOKEN)
    private String drmToken;
    /**
     * Primitive flags start as false on a new object, but clear sets isDrm to true.
     */
    @DatabaseField(columnName = IS_DRM)
    private boolean isDrm;
    @DatabaseField(columnName = IS_DOWNLOADABLE)
    private boolean isDownloadable;
    @DatabaseField(columnName = ORDER_TYPE)
    private String orderType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public Long getAddingTimestamp() {
        return addingTimestamp;
    }

    public void setAddingTimestamp(Long addingTimestamp) {
        this.addingTimestamp = addingTimestamp;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public long getContentSize() {
        return contentSize;
    }

    public void setContentSize(long contentSize) {
        this.contentSize = contentSize;
    }

    public int getLastEstimated() {
        return lastEstimated;
    }

    public void setLastEstimated(int lastEstimated) {
        this.lastEstimated = lastEstimated;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getGenres() {
        return genres;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public WarningAge getAge() {
        return age;
    }

    public void setAge(WarningAge age) {
        this.age = age;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    public String getUploaderId() {
        return uploaderId;
    }

    public void setUploaderId(String uploaderId) {
        this.uploaderId = uploaderId;
    }

    public String getDrmToken() {
        return drmToken;
    }

    public void setDrmToken(String drmToken) {
        this.drmToken = drmToken;
    }

    public String getDrmAsset() {
        return drmAsset;
    }

    public void setDrmAsset(String drmAsset) {
        this.drmAsset = drmAsset;
    }

    public String getDrmSession() {
        return drmSession;
    }

    public void setDrmSession(String drmSession) {
        this.drmSession = drmSession;
    }

    public String getOrderType() { return orderType; }

    public void setOrderType(String orderType) { this.orderType = orderType; }

    public boolean isDrm() {
        return isDrm;
    }

    public void setDrm(boolean drm) {
        isDrm = drm;
    }

    public boolean isDownloadable() {
        return isDownloadable;
    }

    public void setDownloadable(boolean downloadable) {
        isDownloadable = downloadable;
    }

    /**
     * Copies asset id, session id and token, and also overwrites serverUrl with the DRM object's
     * URL, replacing any URL set before; a null argument throws NullPointerException.
     */
    public void setDrmData(DrmData drmData) {
        this.drmAsset = drmData.getAssetId();
        this.drmSession = drmData.getSessionId();
        this.drmToken = drmData.getToken();
        this.serverUrl = drmData.getUrl();
    }

    public enum Catalog {TVOD, SVOD}

    /**
     * Only the id is compared, so two records for the same content are equal even when progress or
     * metadata differ, which keeps them stable as set or map keys while other fields change.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DBLocalMovieInfo that = (DBLocalMovieInfo) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, matching equals, which compares nothing else.
        return id;
    }

    /**
     * Resets the instance for reuse: id and numeric fields go to zero, most references to null,
     * and isDrm goes to true rather than false.
     */
    public void clear() {
        id = 0;
        status = null;
        addingTimestamp = null;
        localPath = null;
        serverUrl = null;
        previewUrl = null;
        contentTitle = null;
        actors = null;
        director = null;
        year = null;
        genres = null;
        age = null;
        error = null;
        contentSize = 0;
        duration = 0;
        lastEstimated = 0;
        downloadedSize = 0;
        expirationDate = null;
        catalog = null;
        uploaderId = null;
        orderType = null;
        isDrm = true;
    }

}
