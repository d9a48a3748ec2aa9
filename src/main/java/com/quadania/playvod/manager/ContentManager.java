/*
 * Keeps a local SQLite copy of the remote video catalog in step with the content API and reports
 * progress to the UI over an Otto bus. Requests run on background schedulers. Each item is mapped
 * into a DBContent by galaxyToContent, then stored together with its rubric links and video
 * versions, and bus events announce new totals, completed loads and errors. Two pieces of state
 * are shared across calls. The free/paid/mixed flags shape every catalog request and the one-shot
 * rules. The licenseMap is rebuilt by loadMyMovies and read by mapAndStore and contentToLocal to
 * stamp DRM end dates and order types. Paged screens get an RxList whose page subject starts a
 * fresh load for each page number pushed into it.
 */
package com.quadania.playvod.manager;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.quadania.playvod.R;
import com.quadania.playvod.data.galaxypublishing.GalaxyApiObject;
import com.quadania.playvod.data.galaxypublishing.GalaxyItem;
import com.quadania.playvod.data.galaxypublishing.ResponseData;
import com.quadania.playvod.data.galaxypublishing.RubricItem;
import com.quadania.playvod.data.galaxypublishing.VersionItem;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.data.model.db.DBRubric;
import com.quadania.playvod.data.model.db.DBRubricContent;
import com.quadania.playvod.data.model.db.DBVideoVersion;
import com.quadania.playvod.data.model.db.DownloadStatus;
import com.quadania.playvod.data.model.db.VideoType;
import com.quadania.playvod.db.ContentDao;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.db.LocalMovieInfoDao;
import com.quadania.playvod.db.RubricContentDao;
import com.quadania.playvod.db.RubricDao;
import com.quadania.playvod.events.ContentLoaded;
import com.quadania.playvod.events.ContentSynchronizationStatusEvent;
import com.quadania.playvod.events.ContentSynchronizeCompletedEvent;
import com.quadania.playvod.events.EpisodePlayEvent;
import com.quadania.playvod.events.FullContentLoaded;
import com.quadania.playvod.events.KidsFullContentLoaded;
import com.quadania.playvod.events.LocalMovieChanged;
import com.quadania.playvod.events.MessageErrorEvent;
import com.quadania.playvod.events.RubricUpdated;
import com.quadania.playvod.events.ShowDefaultError;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.interactor.DeliveryInteractor;
import com.quadania.playvod.network.ContentApi;
import com.quadania.playvod.network.model.delivery.License;
import com.quadania.playvod.network.model.virgowatch.DrmData;
import com.quadania.playvod.rx.RetryWithDelay;
import com.quadania.playvod.rx.RxList;
import com.quadania.playvod.utils.AppLangUtils;
import com.quadania.playvod.utils.DBUtils;
import com.quadania.playvod.utils.FlavorUtils;
import com.quadania.playvod.utils.NetworkUtils;
import com.quadania.playvod.utils.RxUtils;
import com.quadania.playvod.utils.WarningAge;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import lombok.Lombok;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Singleton, so the catalog flags and licenseMap are shared by every screen that injects it. Most
 * database failures are rethrown unchecked through Lombok.sneakyThrow rather than declared.
 */
@Singleton
public class ContentManager {

    private static final Logger log = LoggerFactory.getLogger(ContentManager.class);

    final private Bus bus;
    final private ContentApi api;
    @Inject
    LoadingStateManager loadingStateManager;
    private final Context context;
    private final PreferencesManager preferencesManager;
    @Inject
    protected DeliveryInteractor deliveryInteractor;
    private final DatabaseHelper helper;
    /**
     * Splits actor and director strings on a literal pipe, e.g. "A|B" becomes ["A", "B"], before
     * joinIfNotEmpty re-joins them with commas.
     */
    private Pattern pattern = Pattern.compile("\\|");
    @Inject
    Picasso picasso;
    /**
     * Limit for each home selection row: 11 items when the tablet resource flag is set, 4
     * otherwise. It is fixed in the constructor because it depends on Resources.
     */
    public final int HORIZONTAL_PAGE_SIZE;
    public static final int VERTICAL_PAGE_SIZE = 10;
    /**
     * Null until loadMyMovies first runs, then replaced by a new map keyed by galaxy id on every
     * delivery-list response. Readers check for null and for the key before using it.
     */
    private Map<String, License> licenseMap;


    /**
     * Exactly one of these holds true and the other two are null. The setters below keep that
     * rule, and the starting state is the free catalog.
     */
    private Boolean free = true, paid = null, mixed = null;

    /**
     * Passed as the limit for the rubric list and the slider rubric, so those requests ask for a
     * single very large page instead of paging.
     */
    private static final int PAGE_SIZE = 1000000;


    /**
     * The page size is read from resources here, and getWritableDatabase forces the helper to open
     * the database at injection time instead of on the first query.
     */
    @Inject
    public ContentManager(Bus bus, ContentApi api, Context context, DatabaseHelper helper,PreferencesManager preferencesManager) {
        this.bus = bus;
        this.api = api;
        this.context = context;
        this.preferencesManager = preferencesManager;
        this.helper = helper;
        Resources resources = context.getResources();
        HORIZONTAL_PAGE_SIZE = resources.getBoolean(R.bool.tablet) ? 11 : 4;
        helper.getWritableDatabase();
    }

    /**
     * Each catalog setter sets its own flag to true and nulls the other two, so getCurrentCatalog
     * finds exactly one true flag and never reaches its exception.
     */
    public void setFree() {
        mixed = null;
        free = true;
        paid = null;
    }

    public void setPaid() {
        mixed = null;
        free = null;
        paid = true;
    }

    public void setMixed() {
        mixed = true;
        free = null;
        paid = null;
    }

    /**
     * True only when a local movie row exists for the id and its local path is non-empty. A row
     * that is queued but not yet written to disk, and so has no path, counts as not downloaded.
     */
    public Boolean isDownloaded(String mMediaId) {
        try {
            DBLocalMovieInfo dbLocalMovieInfo = helper.getLocalMovieInfoDao().queryForId(mMediaId);
            return dbLocalMovieInfo != null && dbLocalMovieInfo.getLocalPath() != null && !TextUtils.isEmpty(dbLocalMovieInfo.getLocalPath());
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Runs a full home sync. It fetches every rubric, wipes and refills the local tables, then
     * loads the slider rubric followed by up to three home selection rubrics, storing each page as
     * it arrives. When every request has finished, ContentSynchronizeCompletedEvent is posted.
     */
    public void loadHomeScreenInfo() {
        log.info("loadHomeScreenInfo start");
        // A failed rubric request is logged and turned into an empty stream. The flatMap then
        // never runs, so no tables are cleared, and the subscriber's onCompleted still posts the
        // completion event.
        Observable<GalaxyApiObject<RubricItem>> rubricList = api.getRubricList("all", PAGE_SIZE, true).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).onErrorResumeNext(throwable -> {
            log.error("rubric list error " + throwable.getLocalizedMessage(), throwable);
            return Observable.empty();
        });
        rubricList.map(jsonContent -> jsonContent.getData().getItems())
                .flatMap(new Func1<List<RubricItem>, Observable<GalaxyApiObject<GalaxyItem>>>() {
                    @Override
                    public Observable<GalaxyApiObject<GalaxyItem>> call(List<RubricItem> rubricItems) {
                        // The tables are cleared before storeRubrics and before any content page
                        // is stored, so the sync replaces old data rather than merging into it.
                        // Moving this call later would wipe freshly stored rows.
                        helper.clearTables();
                        storeRubrics(rubricItems);

                        List<Integer> rubrics = findFirstHomeSelectionsRubric(rubricItems);
                        // concatWith subscribes to each request only after the previous one
                        // completes. The slider, loaded in one large page, is therefore stored
                        // first, then each selection rubric in sorted order, each loaded with
                        // HORIZONTAL_PAGE_SIZE items.
                        Observable<GalaxyApiObject<GalaxyItem>> observable = loadContentByRubric(preferencesManager.getRubSlider(), 1, PAGE_SIZE, false);

                        for (Integer rubric : rubrics) {
                            observable = observable.concatWith(loadContentByRubric(rubric, 1, HORIZONTAL_PAGE_SIZE, false));
                        }

                        return observable;
                    }
                })
                .filter(jsonContentGalaxyApiObject -> jsonContentGalaxyApiObject.getData() != null)
                .map(jsonContentGalaxyApiObject -> {

                    List<GalaxyItem> jsonContentList = new ArrayList<>();
                    for (GalaxyItem items : jsonContentGalaxyApiObject.getData().getItems()) {
                        jsonContentList.add(items);
                    }
                    return jsonContentList;
                }).subscribe(new Subscriber<List<GalaxyItem>>() {
            @Override
            public void onCompleted() {
                bus.post(new ContentSynchronizeCompletedEvent());
            }

            @Override
            public void onError(Throwable e) {

                notifyOnError(e);
                e.printStackTrace();
                log.error("sync onError " + e.getLocalizedMessage(), e);
            }

            // Runs once per rubric page. A SQLException is rewrapped as an unchecked exception
            // carrying the original cause, which ends the stream through onError.
            @Override
            public void onNext(List<GalaxyItem> items) {
                try {
                    storeVideoItems(items);
                } catch (SQLException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        });
    }

    /**
     * Convenience form that applies no sort field and no sort order.
     */
    private Observable<GalaxyApiObject<GalaxyItem>> loadContentByRubric(final int rubricId, int offset, int limit, boolean isSeasons) {
        return loadContentByRubric(rubricId, offset, limit, null, null, isSeasons);
    }

    /**
     * Builds the content request for one rubric and, as a side effect, saves the reported total on
     * the matching local rubric row. The limit is passed before the offset in the API call. Rubric
     * 74915 is sent with an empty filter map, and all others get the catalog filters from
     * getContentCatalogRequestParams. Errors are reported through notifyOnError and replaced with
     * an empty stream, so callers see completion without items and never an error.
     */
    private Observable<GalaxyApiObject<GalaxyItem>> loadContentByRubric(final int rubricId, int offset, int limit, SortType sortType, SortOrder sort, boolean isSeasons) {
        return api.getContentList(String.valueOf(rubricId), true, 9968, limit, offset, sortType == null ? null : sortType.getVal(), sort == null ? null : sort.toString(), rubricId == 74915 ? new HashMap<>() : getContentCatalogRequestParams(isSeasons))
                .doOnNext(response -> {

                    try {
                        ResponseData<GalaxyItem> responseData = response.getData();

                        if (responseData != null) {

                            // The total is saved only when a local rubric row exists. For example,
                            // a response with totalItems 37 stores 37, which later paging code can
                            // read through RubricUpdated.
                            DBRubric dbRubric = DBUtils.getRubricById(helper, rubricId);

                            if (dbRubric != null) {
                                dbRubric.setTotal(responseData.getTotalItems());

                                helper.getRubricDao().update(dbRubric);
                            }

                        }

                    } catch (SQLException e) {
                        throw Lombok.sneakyThrow(e);
                    }

                }).onErrorResumeNext(throwable -> {
                    notifyOnError(throwable);
                    return Observable.empty();
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread());
    }

    /**
     * Kids version of loadContentByRubric. It uses the kids collection endpoint, sends no catalog
     * filters, and keeps the same total update and error-swallowing behaviour.
     */
    private Observable<GalaxyApiObject<GalaxyItem>> loadKidsProgramByRubric(final int rubricId, int offset, int limit) {
        return api.getKidsCollectionList(String.valueOf(rubricId), true, 9968, limit, offset)
                .doOnNext(response -> {
                    try {
                        ResponseData<GalaxyItem> responseData = response.getData();

                        if (responseData != null) {
                            DBRubric dbRubric = DBUtils.getRubricById(helper, rubricId);
                            dbRubric.setTotal(responseData.getTotalItems());
                            helper.getRubricDao().update(dbRubric);
                        }
                    } catch (SQLException e) {
                        throw Lombok.sneakyThrow(e);
                    }
                }).onErrorResumeNext(throwable -> {
                    notifyOnError(throwable);
                    return Observable.empty();
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread());
    }

    /**
     * Requests one kids collection with fixed paging arguments 0 and 1 and the given flag. The
     * items are stored in doOnNext, so they are already in the database before downstream
     * operators see the response.
     */
    private Observable<GalaxyApiObject<GalaxyItem>> loadKidsLowCollection(String rubricId, boolean page) {
        return api.getKidsCollectionContent(rubricId, true, 9968, 0, 1, page)
                .doOnNext(response -> {
                    try {
                        ResponseData<GalaxyItem> responseData = response.getData();
                        storeVideoItems(responseData.getItems());
                    } catch (SQLException e) {
                        throw Lombok.sneakyThrow(e);
                    }
                }).onErrorResumeNext(throwable -> {
                    notifyOnError(throwable);
                    return Observable.empty();
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread());
    }

    /**
     * Paged form of the kids collection request: the caller's limit and offset are passed and the
     * flag is always true. Items are stored before downstream mapping runs.
     */
    private Observable<GalaxyApiObject<GalaxyItem>> loadKidsLowCollection(String rubricId, int offset, int limit) {
        return api.getKidsCollectionContent(rubricId, true, 9968, limit, offset, true)
                .doOnNext(response -> {
                    try {
                        ResponseData<GalaxyItem> responseData = response.getData();
                        storeVideoItems(responseData.getItems());
                    } catch (SQLException e) {
                        throw Lombok.sneakyThrow(e);
                    }
                }).onErrorResumeNext(throwable -> {
                    notifyOnError(throwable);
                    return Observable.empty();
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread());
    }

    /**
     * Stores a batch of API items in a single transaction, so either the whole batch is written or
     * none of it. Each item is merged into any existing row with the same id, so fields that
     * galaxyToContent leaves untouched keep their stored values. A full disk is reported as
     * MessageErrorEvent instead of propagating. Other SQL errors still escape to the caller.
     */
    private void storeVideoItems(final List<GalaxyItem> streamData) throws SQLException {
        final ContentDao contentDao = helper.getContentDao();
        final RubricContentDao contentRubricDao = helper.getRubricContentDao();

        final List<GalaxyItem> galaxyItems = streamData;

        try {

            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    // One scratch link, rubric and version object is reused for every item in the
                    // batch. storeItem and itemToVersion reset their ids to 0 before each
                    // createOrUpdate so that stale ids are not reused.
                    DBRubricContent dbRubricContent = new DBRubricContent();
                    DBRubric dbRubric = new DBRubric();
                    DBVideoVersion dbVideoVersion = new DBVideoVersion();

                    for (GalaxyItem item : galaxyItems) {
                        DBContent dbContent = contentDao.queryForId(item.getCctId());

                        if (dbContent == null) {
                            dbContent = new DBContent();
                        }
                        storeItem(item, contentDao, contentRubricDao, dbContent, dbVideoVersion, dbRubricContent, dbRubric);
                    }
                    return null;
                }
            });

        } catch (SQLiteFullException ee) {
            bus.post(new MessageErrorEvent(ee.getLocalizedMessage()));
        }
    }

    /**
     * Copies an API item onto the given entity and returns that same instance. Actors, director,
     * description and each cover are written only when the item has them, so a sparser response
     * does not erase values stored earlier. Other fields are always overwritten. The item must
     * have at least one rubric, because get(0) is the fallback.
     */
    private DBContent galaxyToContent( DBContent dbContent, GalaxyItem items) {

        dbContent.setId(items.getCctId());
        dbContent.setLabel(items.getCctLabel());

        dbContent.setNumber(items.getCctNumber());
        if (!TextUtils.isEmpty(items.getVodActor())) {
            // Empty segments are dropped, e.g. "Actor A||Actor B|" becomes "Actor A, Actor B".
            dbContent.setActors(joinIfNotEmpty(TextUtils.split(items.getVodActor(), pattern)));
        }
        if (!TextUtils.isEmpty(items.getVodDirector())) {
            dbContent.setDirector(joinIfNotEmpty(TextUtils.split(items.getVodDirector(), pattern)));
        }
        dbContent.setYear(items.getVodProdYear());
        dbContent.setAge(items.getAge());
        dbContent.setDuration(items.getVodDuration());
        if (items.getCttDescription() != null) {
            dbContent.setDescription(items.getCttDescription());
        }

        if (items.getCovers() != null) {
            if (items.getCovers().getDefaultCover() != null) {
                dbContent.setDefCover(items.getCovers().getDefaultCover().getUrl());
            }

            if (items.getCovers().getSmallCover() != null) {
                dbContent.setSmallCover(items.getCovers().getSmallCover().getUrl());
            }

            if (items.getCovers().getMediumCover() != null) {
                dbContent.setMediumCover(items.getCovers().getMediumCover().getUrl());
            }

            if (items.getCovers().getLandBigCover() != null) {
                dbContent.setLandBigCover(items.getCovers().getLandBigCover().getUrl());
            }

            if (items.getCovers().getLandSmallCover() != null) {
                dbContent.setLandSmallCover(items.getCovers().getLandSmallCover().getUrl());
            }


        }

        dbContent.setSvod(items.isSvod());
        // The one-shot flag survives only for items outside both the kids and series rubrics. For
        // example, an item with isOneShot true whose rubrics include the series rubric id is
        // stored with oneShot false.
        dbContent.setOneShot(items.isOneShot() && !items.getRubrics().contains(String.valueOf(preferencesManager.getKidsRubricId())) && !items.getRubrics().contains(String.valueOf(preferencesManager.getSeriesRubricId())));
        dbContent.setSubscription(items.isSubscription());
        dbContent.setPromo(items.getPricePromo());
        dbContent.setPrice(items.getPrice());
        dbContent.setParent(items.getParentType() == null ? "" : items.getParentType());
        dbContent.setType(items.getTypeLabel() != null ? items.getTypeLabel() : "");
        // The free rubric takes precedence over list order. With rubrics ["12", "5"] and free
        // rubric id 5 the stored rubric is "5". If 5 is absent, it is "12".
        if (items.getRubrics().contains(String.valueOf(preferencesManager.getFreeRubricId()))) {
            dbContent.setRubric(String.valueOf(preferencesManager.getFreeRubricId()));
        } else {
            dbContent.setRubric(items.getRubrics().get(0));
        }


        return dbContent;
    }

    /**
     * Drops null or empty entries before joining with ", ". An array of only empty strings yields
     * an empty string.
     */
    private String joinIfNotEmpty(String[] arr) {
        List<String> result = new ArrayList<String>();
        for (String str : arr) {
            if (!TextUtils.isEmpty(str)) {
                result.add(str);
            }
        }

        return TextUtils.join(", ", result);
    }

    /**
     * Fills the shared scratch version from one API version and returns it. The playing type is
     * derived from the audio and subtitle languages together by DBVideoVersion.convertPlayingType.
     */
    private DBVideoVersion itemToVersion(DBVideoVersion dbVideoVersion, VersionItem versionItem) {
        dbVideoVersion.setId(0);
        dbVideoVersion.setType(versionItem.getVType());
        dbVideoVersion.setPlayingType(DBVideoVersion.convertPlayingType(versionItem.getAudioLang(), versionItem.getStLang()));
        dbVideoVersion.setUrl(versionItem.getVUrl());
        dbVideoVersion.setFormat(versionItem.getVFormat());
        dbVideoVersion.setBitrate(versionItem.getVBitrate());
        dbVideoVersion.setEncryption(versionItem.getVEncrypted());
        dbVideoVersion.setDistribution(versionItem.getVDistribution());
        return dbVideoVersion;
    }

    /**
     * Upserts the content row, replaces its video versions, then writes one content-rubric link
     * per rubric id on the item. A rubric id that is not an integer throws NumberFormatException,
     * which aborts the surrounding transaction in storeVideoItems.
     */
    private void storeItem(GalaxyItem item, ContentDao contentDao, RubricContentDao contentRubricDao, DBContent dbContent, DBVideoVersion dbVideoVersion, DBRubricContent dbRubricContent, DBRubric dbRubric) {
        try {

            dbContent = galaxyToContent(dbContent, item);

            contentDao.createOrUpdate(dbContent);

            storeVersions(item, dbContent, dbVideoVersion);

            dbRubricContent.setContent(dbContent.getId());


                for (String rubricId : item.getRubrics()) {


                    dbRubricContent.setId(0);

                    dbRubric.setRubId(Integer.parseInt(rubricId));
                    dbRubricContent.setRubric(dbRubric.getRubId());

                    contentRubricDao.createOrUpdate(dbRubricContent);
                }

            dbContent.clear();

        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Replaces stored versions only when the item carries a version list. In that case existing
     * versions for the content are cleared first, then each version is written unless its
     * conversion is SmoothStreaming (compared ignoring case). A null list leaves stored versions
     * as they are.
     */
    private void storeVersions(GalaxyItem item, DBContent dbContent, DBVideoVersion dbVideoVersion) {
        try {

            dbVideoVersion.setContent(dbContent);

            if (item.getVersionItems() != null) {
                DBUtils.clearVideoVersions(helper, dbContent.getId());

                for (VersionItem versionItem : item.getVersionItems()) {

                    if (!"SmoothStreaming".equalsIgnoreCase(versionItem.getVConversion())) {

                        if (VideoType.TRAILER.equals(versionItem.getVType())) {
                            dbVideoVersion = itemToVersion(dbVideoVersion, versionItem);
                            helper.getVideoVersionDao().createOrUpdate(dbVideoVersion);
                        } else {
                            dbVideoVersion = itemToVersion(dbVideoVersion, versionItem);
                            helper.getVideoVersionDao().createOrUpdate(dbVideoVersion);
                        }
                    }


                }
            }


        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Returns one page of a rubric as stored DBContent objects. The rubric's links are cleared as
     * soon as this is called, before anyone subscribes. The rubric total is refreshed and
     * RubricUpdated is posted. Each item is then upserted with its rubric links in its own
     * transaction, and toList gathers the page. After a swallowed API error the result is a single
     * empty list.
     */
    public Observable<List<DBContent>> loadContent(final Integer rubricId, int offset, int limit, SortType sortType, SortOrder sort, boolean isSeasons) {

        DBUtils.clearRubricConnections(helper, rubricId);

        Observable<GalaxyApiObject<GalaxyItem>> stream = loadContentByRubric(rubricId, offset, limit, sortType, sort, isSeasons);

        return stream
                .filter(jsonContentGalaxyApiObject -> jsonContentGalaxyApiObject.getData() != null)
                .map(new Func1<GalaxyApiObject<GalaxyItem>, List<GalaxyItem>>() {
                    @Override
                    public List<GalaxyItem> call(GalaxyApiObject<GalaxyItem> streamGalaxyApiObject) {
                        try {
                            DBRubric dbRubric = DBUtils.getRubricById(helper, rubricId);
                            if (dbRubric != null) {
                                dbRubric.setTotal(streamGalaxyApiObject.getData().getTotalItems());
                                helper.getRubricDao().update(dbRubric);
                                bus.post(new RubricUpdated(dbRubric));
                            }
                            List<GalaxyItem> jsonContentList = new ArrayList<>();
                            for (GalaxyItem items : streamGalaxyApiObject.getData().getItems()) {
                                jsonContentList.add(items);
                            }
                            return jsonContentList;
                        } catch (SQLException e) {
                            throw Lombok.sneakyThrow(e);
                        }
                    }
                })
                .flatMap(new RxUtils.FromList<GalaxyItem>())
                .map(new Func1<GalaxyItem, DBContent>() {
                    @Override
                    public DBContent call(GalaxyItem items) {
                        try {
                            // in a transaction, as storeVideoItems writes: the connection first, then the DAOs' locks
                            return TransactionManager.callInTransaction(helper.getConnectionSource(), () -> {
                                DBContent result = helper.getContentDao().queryForId(items.getCctId());

                                if (result == null) {
                                    result = new DBContent();
                                }
                                result = galaxyToContent(result, items);

                                helper.getContentDao().createOrUpdate(result);

                                DBRubricContent contentRubric = new DBRubricContent();
                                contentRubric.setContent(result.getId());

                                DBRubric rubric = new DBRubric();

                                for (String rubricId : items.getRubrics()) {

                                    contentRubric.setId(0);

                                    rubric.setRubId(Integer.parseInt(rubricId));

                                    contentRubric.setRubric(rubric.getRubId());

                                    helper.getRubricContentDao().createOrUpdate(contentRubric);

                                }

                                return result;
                            });
                        } catch (SQLException e) {
                            throw Lombok.sneakyThrow(e);
                        }
                    }
                }).toList().doOnError(this::notifyOnError);
    }

    /**
     * Kids program page. It follows the loadContent steps, but keeps only items whose parent type
     * is empty, i.e. top-level programs. Each item's writes run without a transaction, and the
     * rubric total is updated before items are stored.
     */
    public Observable<List<DBContent>> loadKidsProgramList(final Integer rubricId, int offset, int limit) {

        DBUtils.clearRubricConnections(helper, rubricId);

        Observable<GalaxyApiObject<GalaxyItem>> stream = loadKidsProgramByRubric(rubricId, offset, limit);

        return stream
                .filter(jsonContentGalaxyApiObject -> jsonContentGalaxyApiObject.getData() != null)
                .map(new Func1<GalaxyApiObject<GalaxyItem>, List<GalaxyItem>>() {
                    @Override
                    public List<GalaxyItem> call(GalaxyApiObject<GalaxyItem> streamGalaxyApiObject) {
                        try {
                            DBRubric dbRubric = DBUtils.getRubricById(helper, rubricId);
                            dbRubric.setTotal(streamGalaxyApiObject.getData().getTotalItems());
                            helper.getRubricDao().update(dbRubric);
                            bus.post(new RubricUpdated(dbRubric));
                            List<GalaxyItem> jsonContentList = new ArrayList<>();
                            for (GalaxyItem items : streamGalaxyApiObject.getData().getItems()) {
                                jsonContentList.add(items);
                            }
                            return jsonContentList;
                        } catch (SQLException e) {
                            throw Lombok.sneakyThrow(e);
                        }
                    }
                })
                .flatMap(new RxUtils.FromList<GalaxyItem>())
                .filter(item -> item.getParentType().isEmpty())
                .map(new Func1<GalaxyItem, DBContent>() {
                    @Override
                    public DBContent call(GalaxyItem items) {
                        try {
                            DBContent result = helper.getContentDao().queryForId(items.getCctId());

                            if (result == null) {
                                result = new DBContent();
                            }
                            result = galaxyToContent(result, items);

                            helper.getContentDao().createOrUpdate(result);

                            DBRubricContent contentRubric = new DBRubricContent();
                            contentRubric.setContent(result.getId());

                            DBRubric rubric = new DBRubric();

                            for (String rubricId : items.getRubrics()) {

                                contentRubric.setId(0);

                                rubric.setRubId(Integer.parseInt(rubricId));

                                contentRubric.setRubric(rubric.getRubId());

                                helper.getRubricContentDao().createOrUpdate(contentRubric);

                            }

                            return result;
                        } catch (SQLException e) {
                            throw Lombok.sneakyThrow(e);
                        }
                    }
                }).toList().doOnError(this::notifyOnError);
    }

    /**
     * Same steps as loadKidsProgramList with no parent-type filter, so child items are stored and
     * returned too.
     */
    public Observable<List<DBContent>> loadKidsProgramContent(final Integer rubricId, int offset, int limit) {

        DBUtils.clearRubricConnections(helper, rubricId);

        Observable<GalaxyApiObject<GalaxyItem>> stream = loadKidsProgramByRubric(rubricId, offset, limit);

        return stream
                .filter(jsonContentGalaxyApiObject -> jsonContentGalaxyApiObject.getData() != null)
                .map(new Func1<GalaxyApiObject<GalaxyItem>, List<GalaxyItem>>() {
                    @Override
                    public List<GalaxyItem> call(GalaxyApiObject<GalaxyItem> streamGalaxyApiObject) {
                        try {
                            DBRubric dbRubric = DBUtils.getRubricById(helper, rubricId);
                            dbRubric.setTotal(streamGalaxyApiObject.getData().getTotalItems());
                            helper.getRubricDao().update(dbRubric);
                            bus.post(new RubricUpdated(dbRubric));
                            List<GalaxyItem> jsonContentList = new ArrayList<>();
                            for (GalaxyItem items : streamGalaxyApiObject.getData().getItems()) {
                                jsonContentList.add(items);
                            }
                            return jsonContentList;
                        } catch (SQLException e) {
                            throw Lombok.sneakyThrow(e);
                        }
                    }
                })
                .flatMap(new RxUtils.FromList<GalaxyItem>())
                .map(new Func1<GalaxyItem, DBContent>() {
                    @Override
                    public DBContent call(GalaxyItem items) {
                        try {
                            DBContent result = helper.getContentDao().queryForId(items.getCctId());

                            if (result == null) {
                                result = new DBContent();
                            }
                            result = galaxyToContent(result, items);

                            helper.getContentDao().createOrUpdate(result);

                            DBRubricContent contentRubric = new DBRubricContent();
                            contentRubric.setContent(result.getId());

                            DBRubric rubric = new DBRubric();

                            for (String rubricId : items.getRubrics()) {

                                contentRubric.setId(0);

                                rubric.setRubId(Integer.parseInt(rubricId));

                                contentRubric.setRubric(rubric.getRubId());

                                helper.getRubricContentDao().createOrUpdate(contentRubric);

                            }

                            return result;
                        } catch (SQLException e) {
                            throw Lombok.sneakyThrow(e);
                        }
                    }
                }).toList().doOnError(this::notifyOnError);
    }

    /**
     * Loads the seasons of a kids program. Each season item is stored as content with its rubric
     * links and is also returned as an unsaved DBRubric built from its label and id, so callers
     * can treat seasons like rubrics. A non-numeric content id throws NumberFormatException.
     */
    public Observable<List<DBRubric>> loadKidsProgramSeasons(int rubricId) {

        Observable<GalaxyApiObject<GalaxyItem>> stream = loadKidsLowCollection(String.valueOf(rubricId), false);

        return stream
                .filter(jsonContentGalaxyApiObject -> jsonContentGalaxyApiObject.getData() != null)
                .map(new Func1<GalaxyApiObject<GalaxyItem>, List<GalaxyItem>>() {
                    @Override
                    public List<GalaxyItem> call(GalaxyApiObject<GalaxyItem> streamGalaxyApiObject) {
                            List<GalaxyItem> jsonContentList = new ArrayList<>();
                            for (GalaxyItem items : streamGalaxyApiObject.getData().getItems()) {
                                jsonContentList.add(items);
                            }
                            return jsonContentList;
                    }
                })
                .flatMap(new RxUtils.FromList<GalaxyItem>())
                .map(new Func1<GalaxyItem, DBRubric>() {
                    @Override
                    public DBRubric call(GalaxyItem items) {
                        try {
                            DBContent result = helper.getContentDao().queryForId(items.getCctId());

                            if (result == null) {
                                result = new DBContent();
                            }
                            result = galaxyToContent(result, items);

                            helper.getContentDao().createOrUpdate(result);

                            DBRubricContent contentRubric = new DBRubricContent();
                            contentRubric.setContent(result.getId());

                            DBRubric rubric = new DBRubric();

                            for (String rubricId : items.getRubrics()) {

                                contentRubric.setId(0);

                                rubric.setRubId(Integer.parseInt(rubricId));

                                contentRubric.setRubric(rubric.getRubId());

                                helper.getRubricContentDao().createOrUpdate(contentRubric);

                            }

                            // This DBRubric is never written to the rubric table. It only carries
                            // the label and id to the caller.
                            DBRubric dbRubric = new DBRubric();
                            dbRubric.setLabel(items.getCctLabel());
                            dbRubric.setRubId(Integer.valueOf(items.getCctId()));

                            return dbRubric;
                        } catch (SQLException e) {
                            throw Lombok.sneakyThrow(e);
                        }
                    }
                }).toList().doOnError(this::notifyOnError);
    }

    /**
     * Loads one page of episodes through the paged kids collection request and upserts each
     * episode with its rubric links inside a transaction. Unlike loadContent, it does not clear
     * the rubric's links itself; getRxEpisodesList does that.
     */
    public Observable<List<DBContent>> loadKidsEpisodes(int rubricId, int offset, int limit) {

        Observable<GalaxyApiObject<GalaxyItem>> stream = loadKidsLowCollection(String.valueOf(rubricId), offset, limit);

        return stream
                .filter(jsonContentGalaxyApiObject -> jsonContentGalaxyApiObject.getData() != null)
                .map(new Func1<GalaxyApiObject<GalaxyItem>, List<GalaxyItem>>() {
                    @Override
                    public List<GalaxyItem> call(GalaxyApiObject<GalaxyItem> streamGalaxyApiObject) {
                        List<GalaxyItem> jsonContentList = new ArrayList<>();
                        for (GalaxyItem items : streamGalaxyApiObject.getData().getItems()) {
                            jsonContentList.add(items);
                        }
                        return jsonContentList;
                    }
                })
                .flatMap(new RxUtils.FromList<GalaxyItem>())
                .map(new Func1<GalaxyItem, DBContent>() {
                    @Override
                    public DBContent call(GalaxyItem items) {
                        try {
                            // in a transaction, as storeVideoItems writes: the connection first, then the DAOs' locks
                            return TransactionManager.callInTransaction(helper.getConnectionSource(), () -> {
                                DBContent result = helper.getContentDao().queryForId(items.getCctId());

                                if (result == null) {
                                    result = new DBContent();
                                }
                                result = galaxyToContent(result, items);

                                helper.getContentDao().createOrUpdate(result);

                                DBRubricContent contentRubric = new DBRubricContent();
                                contentRubric.setContent(result.getId());

                                DBRubric rubric = new DBRubric();

                                for (String rubricId : items.getRubrics()) {

                                    contentRubric.setId(0);

                                    rubric.setRubId(Integer.parseInt(rubricId));

                                    contentRubric.setRubric(rubric.getRubId());

                                    helper.getRubricContentDao().createOrUpdate(contentRubric);

                                }

                                return result;
                            });
                        } catch (SQLException e) {
                            throw Lombok.sneakyThrow(e);
                        }
                    }
                }).toList().doOnError(this::notifyOnError);
    }


    /**
     * Builds a pager. The caller pushes page numbers into the page subject, each number starts a
     * loadContent call, and the resulting list is pushed into the items subject. Loads run on
     * their own subscriptions, so a failed page posts a bus error without ending the items stream,
     * and later pages still work. The returned subscription stops listening for page numbers.
     */
    public RxList<List<DBContent>> getRxList(Integer rubricId, int pageSize, SortType sortType, SortOrder sort, boolean isSeasons) {

        PublishSubject<List<DBContent>> items = PublishSubject.create();
        PublishSubject<Integer> page = PublishSubject.create();

        Action1<Integer> onNextAction;
        Action1<Throwable> onErrorAction;

        onNextAction = pageNumber -> {

            // Clears the rubric's links before each page load. loadContent clears them again when
            // it is called.
            DBUtils.clearRubricConnections(helper, rubricId);

            // Results are moved to the Android main thread before items::onNext, so UI subscribers
            // receive them there. A failure is retried through RetryWithDelay(3, 1000) before
            // reaching the error handler.
            Observable<List<DBContent>> contentRubricObservable = loadContent(rubricId, pageNumber, pageSize, sortType, sort, isSeasons)
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(3, 1000))
                    .doOnError(this::notifyOnError);

            // Error handling depends on the exception type: RetrofitError shows the no-network
            // message and any other throwable shows the default error. This only runs after the
            // retries are used up.
            contentRubricObservable.subscribe(items::onNext, throwable -> {
                log.error(throwable.getLocalizedMessage());
                if (throwable instanceof RetrofitError) {
                    bus.post(new ShowNoNetworkMessage());
                } else {
                    bus.post(new ShowDefaultError());
                }
            });
        };

        // Only called if the page subject itself errors. It uses the same mapping as the per-page
        // error handler.
        onErrorAction = throwable -> {
            log.error(throwable.getLocalizedMessage());
            if (throwable instanceof RetrofitError) {
                bus.post(new ShowNoNetworkMessage());
            } else {
                bus.post(new ShowDefaultError());
            }
        };

        Subscription subscription = page.subscribe(onNextAction, onErrorAction);

        return new RxList<>(items, page, subscription);
    }

    /**
     * Unsorted pager for a rubric.
     */
    public RxList<List<DBContent>> getRxList(Integer rubricId, int pageSize, boolean isSeasons) {
        return getRxList(rubricId, pageSize, null, null, isSeasons);
    }

    /**
     * Pager for kids program lists. Each page number runs loadKidsProgramList, so only top-level
     * programs reach the items subject.
     */
    public RxList<List<DBContent>> getRxKidsList(Integer rubricId, int pageSize) {

        PublishSubject<List<DBContent>> items = PublishSubject.create();
        PublishSubject<Integer> page = PublishSubject.create();

        Action1<Integer> onNextAction;
        Action1<Throwable> onErrorAction;

        onNextAction = pageNumber -> {

            DBUtils.clearRubricConnections(helper, rubricId);

            Observable<List<DBContent>> contentRubricObservable = loadKidsProgramList(rubricId, pageNumber, pageSize)
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(3, 1000))
                    .doOnError(this::notifyOnError);

            contentRubricObservable.subscribe(items::onNext, throwable -> {
                log.error(throwable.getLocalizedMessage());
                if (throwable instanceof RetrofitError) {
                    bus.post(new ShowNoNetworkMessage());
                } else {
                    bus.post(new ShowDefaultError());
                }
            });
        };

        onErrorAction = throwable -> {
            log.error(throwable.getLocalizedMessage());
            if (throwable instanceof RetrofitError) {
                bus.post(new ShowNoNetworkMessage());
            } else {
                bus.post(new ShowDefaultError());
            }
        };

        Subscription subscription = page.subscribe(onNextAction, onErrorAction);

        return new RxList<>(items, page, subscription);
    }

    /**
     * Pager for kids episodes. It clears the rubric's links before each loadKidsEpisodes call,
     * because that method does not clear them itself.
     */
    public RxList<List<DBContent>> getRxEpisodesList(Integer rubricId, int pageSize) {

        PublishSubject<List<DBContent>> items = PublishSubject.create();
        PublishSubject<Integer> page = PublishSubject.create();

        Action1<Integer> onNextAction;
        Action1<Throwable> onErrorAction;

        onNextAction = pageNumber -> {

            DBUtils.clearRubricConnections(helper, rubricId);

            Observable<List<DBContent>> contentRubricObservable = loadKidsEpisodes(rubricId, pageNumber, pageSize)
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(3, 1000))
                    .doOnError(this::notifyOnError);

            contentRubricObservable.subscribe(items::onNext, throwable -> {
                log.error(throwable.getLocalizedMessage());
                if (throwable instanceof RetrofitError) {
                    bus.post(new ShowNoNetworkMessage());
                } else {
                    bus.post(new ShowDefaultError());
                }
            });
        };

        onErrorAction = throwable -> {
            log.error(throwable.getLocalizedMessage());
            if (throwable instanceof RetrofitError) {
                bus.post(new ShowNoNetworkMessage());
            } else {
                bus.post(new ShowDefaultError());
            }
        };

        Subscription subscription = page.subscribe(onNextAction, onErrorAction);

        return new RxList<>(items, page, subscription);
    }


    /**
     * Pager over search results. It does not clear rubric links, and the emitted DBContent objects
     * come from search, which does not store them.
     */
    public RxList<List<DBContent>> getRxSearchList(String query, String rubId, int pageSize, boolean isSeasons) {

        PublishSubject<List<DBContent>> items = PublishSubject.create();
        PublishSubject<Integer> page = PublishSubject.create();

        Action1<Integer> onNextAction;
        Action1<Throwable> onErrorAction;

        onNextAction = pageNumber -> {

            Observable<List<DBContent>> searchObservable = search(query, pageSize, pageNumber, rubId, isSeasons)
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(3, 1000))
                    .doOnError(this::notifyOnError);

            searchObservable.subscribe(items::onNext, throwable -> {
                log.error(throwable.getLocalizedMessage());
                if (throwable instanceof RetrofitError) {
                    bus.post(new ShowNoNetworkMessage());
                } else {
                    bus.post(new ShowDefaultError());
                }
            });
        };

        onErrorAction = throwable -> {
            log.error(throwable.getLocalizedMessage());
            if (throwable instanceof RetrofitError) {
                bus.post(new ShowNoNetworkMessage());
            } else {
                bus.post(new ShowDefaultError());
            }
        };

        Subscription subscription = page.subscribe(onNextAction, onErrorAction);

        return new RxList<>(items, page, subscription);
    }

    /**
     * Picks up to three rubrics whose parent is the configured home rubric, in the order set by
     * RubricItem's compareTo. The sort reorders the caller's list in place. It runs after
     * storeRubrics has already saved the rubrics, so the stored order is unaffected. For example,
     * five matching children give the first three in sorted order.
     */
    private List<Integer> findFirstHomeSelectionsRubric(List<RubricItem> rubricItems) {
        List<Integer> results = new ArrayList<>();
        Collections.sort(rubricItems);

        for (RubricItem rubricItem : rubricItems) {
            if (rubricItem.getRubricIdPere() == preferencesManager.getRubHome()) {
                if (results.size() < 3) {
                    results.add(rubricItem.getRubricId());
                }
            }
        }

        return results;
    }

    /**
     * Replaces the rubric table with the given rubrics. The table is cleared outside the
     * transaction, then every rubric is inserted inside one, reusing a single scratch object whose
     * id is reset to 0 before each write.
     */
    private void storeRubrics(final List<RubricItem> rubricItems) {
        try {

            RubricDao rubricDao = helper.getRubricDao();

            TableUtils.clearTable(rubricDao.getConnectionSource(), DBRubric.class);

            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    DBRubric dbRubric = new DBRubric();

                    for (RubricItem rubricItem : rubricItems) {
                        dbRubric.setId(0);
                        dbRubric.setRubId(rubricItem.getRubricId());
                        String label = rubricItem.getRubricLabel();
                        // The translation field may arrive as a plain string or as a map. The
                        // Arabic label is used only when the app language is Arabic, the field is
                        // a non-string value, and its "ar" entry is non-empty. Otherwise the
                        // default label is stored.
                        if (AppLangUtils.isArabic(context)&&rubricItem.getRubTrad() != null && !(rubricItem.getRubTrad() instanceof String)) {
                            Map trad = (Map) rubricItem.getRubTrad();
                            if (!StringUtils.isEmpty((CharSequence) trad.get("ar"))) {
                            label = (String) trad.get("ar");
                            }
                        }
                        dbRubric.setLabel(label);
                        dbRubric.setParentId(rubricItem.getRubricIdPere());
                        rubricDao.createOrUpdate(dbRubric);
                    }

                    return null;
                }
            });

        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }


    /**
     * Shortcut for a non-series rubric load.
     */
    public void loadContentByRubric(final int rubId, boolean addToState) {
        loadContentByRubric(rubId, addToState, false);
    }


    /**
     * Fire-and-forget load of the first page of a rubric, using the fixed paging arguments 10 and
     * 1, with results written straight to the database. When addToState is true a loading job
     * keyed by the rubric id is registered, and it is finished on completion or error either way.
     * Each response stores its items, saves the total (0 when the response has no items), then
     * posts RubricUpdated and ContentLoaded. The local rubric row must exist.
     */
    public void loadContentByRubric(final int rubId, boolean addToState, boolean isSeasons) {

        if (addToState) {
            loadingStateManager.addUniqueJob(rubId + "");
        }

        Observable<GalaxyApiObject<GalaxyItem>> stream = api.getContentList(String.valueOf(rubId), true, 9968, 10, 1, null, null, getContentCatalogRequestParams(isSeasons));

        stream.subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).onErrorResumeNext(throwable -> {
            notifyOnError(throwable);
            return Observable.empty();
        }).subscribe(new Subscriber<GalaxyApiObject<GalaxyItem>>() {
            @Override
            public void onCompleted() {
                loadingStateManager.finishUniqueJob(rubId + "");
            }

            @Override
            public void onError(Throwable e) {
                notifyOnError(e);
                loadingStateManager.finishUniqueJob(rubId + "");
                log.error("loadContentByRubric error " + e.getLocalizedMessage(), e);
            }

            @Override
            public void onNext(GalaxyApiObject<GalaxyItem> data) {
                try {
                    DBRubric dbRubric = DBUtils.getRubricById(helper, rubId);
                    if (data.getData() != null && data.getData().getItems() != null) {
                        storeVideoItems(data.getData().getItems());
                        dbRubric.setTotal(data.getData().getTotalItems());
                    } else {
                        dbRubric.setTotal(0);
                    }

                    helper.getRubricDao().update(dbRubric);
                    bus.post(new RubricUpdated(dbRubric));
                    bus.post(new ContentLoaded(dbRubric));
                } catch (SQLException e) {
                    throw Lombok.sneakyThrow(e);
                }
            }
        });
    }


    /**
     * Same flow as loadContentByRubric but uses the promo endpoint and sends no catalog filters.
     * SQL errors in onNext are printed instead of rethrown, so completion and finishUniqueJob
     * still follow.
     */
    public void loadPromoContent(final int rubId, boolean addToState) {

        if (addToState) {
            loadingStateManager.addUniqueJob(rubId + "");
        }

        rx.Observable<GalaxyApiObject<GalaxyItem>> stream = api.getPromoList(String.valueOf(rubId), true, 9968, null, null);

        stream.subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).onErrorResumeNext(throwable -> {
            notifyOnError(throwable);
            return Observable.empty();
        }).subscribe(new Subscriber<GalaxyApiObject<GalaxyItem>>() {
            @Override
            public void onCompleted() {
                loadingStateManager.finishUniqueJob(rubId + "");
            }

            @Override
            public void onError(Throwable e) {
                notifyOnError(e);
                loadingStateManager.finishUniqueJob(rubId + "");
                log.error("loadContentByRubric error " + e.getLocalizedMessage(), e);
            }

            @Override
            public void onNext(GalaxyApiObject<GalaxyItem> data) {
                try {
                    DBRubric dbRubric = DBUtils.getRubricById(helper, rubId);
                    if (data.getData() != null && data.getData().getItems() != null) {
                        storeVideoItems(data.getData().getItems());
                        dbRubric.setTotal(data.getData().getTotalItems());
                    } else {
                        dbRubric.setTotal(0);
                    }

                    helper.getRubricDao().update(dbRubric);
                    bus.post(new RubricUpdated(dbRubric));
                    bus.post(new ContentLoaded(dbRubric));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Fire-and-forget first kids collection page, using the fixed paging arguments 10 and 1.
     * Storage, totals, events and loading-job handling are the same as in loadPromoContent, and
     * SQL errors are printed rather than rethrown.
     */
    public void loadKidsProgramList(final int rubId, boolean addToState) {

        if (addToState) {
            loadingStateManager.addUniqueJob(rubId + "");
        }

        rx.Observable<GalaxyApiObject<GalaxyItem>> stream = api.getKidsCollectionList(String.valueOf(rubId), true, 9968, 10, 1);

        stream.subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).onErrorResumeNext(throwable -> {
            notifyOnError(throwable);
            return Observable.empty();
        }).subscribe(new Subscriber<GalaxyApiObject<GalaxyItem>>() {
            @Override
            public void onCompleted() {
                loadingStateManager.finishUniqueJob(rubId + "");
            }

            @Override
            public void onError(Throwable e) {
                notifyOnError(e);
                loadingStateManager.finishUniqueJob(rubId + "");
                log.error("loadContentByRubric error " + e.getLocalizedMessage(), e);
            }

            @Override
            public void onNext(GalaxyApiObject<GalaxyItem> data) {
                try {
                    DBRubric dbRubric = DBUtils.getRubricById(helper, rubId);
                    if (data.getData() != null && data.getData().getItems() != null) {
                        storeVideoItems(data.getData().getItems());
                        dbRubric.setTotal(data.getData().getTotalItems());
                    } else {
                        dbRubric.setTotal(0);
                    }

                    helper.getRubricDao().update(dbRubric);
                    bus.post(new RubricUpdated(dbRubric));
                    bus.post(new ContentLoaded(dbRubric));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Fetches a program's season list and its full detail in parallel. combineLatest emits only
     * once both streams have produced a response. The callback runs on the main thread: it posts
     * KidsFullContentLoaded with the season total (0 when absent), stores the detail items, then
     * finishes every loading job, not just this one. Errors in the detail request are only logged.
     */
    public void preloadKidsProgramSeasonsList(String rubId, boolean addToState) {
        if (addToState) {
            loadingStateManager.addUniqueJob(rubId + "");
        }

        Observable<GalaxyApiObject<GalaxyItem>> stream = loadKidsLowCollection(rubId, true);
        Observable<GalaxyApiObject<GalaxyItem>> favouriteStream = api.getContentDetail(rubId, true, true, true, true, true, true, true, true, 9968);

        Observable.combineLatest(stream, favouriteStream, Pair::new)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(pair -> {
            if (pair.first.getData() != null && pair.first.getData().getItems() != null) {
                bus.post(new KidsFullContentLoaded(rubId, pair.first.getData().getTotalItems()));
            } else {
                bus.post(new KidsFullContentLoaded(rubId, 0));
            }

            try {
                storeVideoItems(pair.second.getData().getItems());
            } catch (SQLException e) {
                e.printStackTrace();
            }

            loadingStateManager.finishAllJobs();
        }, e -> log.error(e.getLocalizedMessage()));

    }


    /**
     * Replaces the rubric table with one root-level row (parent 0) per season item, using the
     * item's numeric content id as rubric id. As in storeRubrics, the table is cleared outside the
     * transaction.
     */
    private void storeSeasons(final List<GalaxyItem> seasonItems) {
        try {

            RubricDao rubricDao = helper.getRubricDao();

            TableUtils.clearTable(rubricDao.getConnectionSource(), DBRubric.class);

            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    DBRubric dbRubric = new DBRubric();

                    for (GalaxyItem seasonItem : seasonItems) {
                        dbRubric.setId(0);
                        dbRubric.setRubId(Integer.valueOf(seasonItem.getCctId()));
                        dbRubric.setParentId(0);
                        dbRubric.setLabel(seasonItem.getCctLabel());

                        rubricDao.createOrUpdate(dbRubric);
                    }

                    return null;
                }
            });

        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Checks the flags in the order free, paid, mixed and returns the first true one. The
     * exception can only fire if none is true, which the setters prevent.
     */
    public Catalog getCurrentCatalog() {
        if (free != null && free) {
            return Catalog.FREE;
        }

        if (paid != null && paid) {
            return Catalog.PAID;
        }

        if (mixed != null && mixed) {
            return Catalog.MIXED;
        }

        throw new IllegalStateException("Illegal catalog : getCurrentCatalog()");
    }

    /**
     * Each of these three checks calls getCurrentCatalog, so they follow the same flag rule.
     */
    public boolean isFreeTabActive() {
        return getCurrentCatalog() == Catalog.FREE;
    }

    public boolean isPaidTabActive() {
        return getCurrentCatalog() == Catalog.PAID;
    }

    public boolean isMixedTab() {
        return getCurrentCatalog() == Catalog.MIXED;
    }

    /**
     * When this object is registered with the bus, Otto calls this producer to give each new
     * ContentSynchronizationStatusEvent subscriber an initial value, which here is always false.
     */
    @Produce
    public ContentSynchronizationStatusEvent produceContentSynchronizationStatusEvent() {
        return new ContentSynchronizationStatusEvent(false);
    }

    /**
     * Every failure passed here is logged and shown as a no-network message, whatever its actual
     * cause.
     */
    private void notifyOnError(Throwable throwable) {
        log.error("Network Error " + throwable.getLocalizedMessage(), throwable);
        bus.post(new ShowNoNetworkMessage());
    }

    public void loadContentWithAllInfo(final String recordId, boolean addToState) {
        loadContentWithAllInfo(recordId, addToState, false);
    }

    /**
     * Loads the full detail of one record and preloads its default cover through Picasso before
     * the items move on, so the image is ready when the completion event is posted. A response
     * without data is turned into an error. Items are stored in onNext. On completion
     * EpisodePlayEvent is posted for kids and FullContentLoaded otherwise. Both completion and
     * error finish the loading job. The first item must have a default cover.
     */
    public void loadContentWithAllInfo(final String recordId, boolean addToState, final boolean isKids) {
        Observable<GalaxyApiObject<GalaxyItem>> stream = api.getContentDetail(recordId, true, true, true, true, true, true, true, true, 9968);

        if (addToState) {
            loadingStateManager.addUniqueJob(recordId);
        }

        stream.subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).flatMap(new Func1<GalaxyApiObject<GalaxyItem>, Observable<List<GalaxyItem>>>() {
            @Override
            public Observable<List<GalaxyItem>> call(final GalaxyApiObject<GalaxyItem> data) {
                // Throwing here routes the missing-data case to onError, which posts the
                // no-network message and finishes the job without a load event.
                if (data.getData() == null || data.getData().getItems() == null) {
                    throw new RuntimeException();
                }
                final List<GalaxyItem> list = data.getData().getItems();
                if (!list.isEmpty()) {
                    String url = list.get(0).getCovers().getDefaultCover().getUrl();
                    return RxUtils.loadImage(picasso, url).flatMap(new Func1<Boolean, Observable<List<GalaxyItem>>>() {
                        @Override
                        public Observable<List<GalaxyItem>> call(Boolean aBoolean) {
                            return Observable.just(list);
                        }
                    });
                } else {
                    return Observable.just(list);
                }
            }
        }).subscribe(new Subscriber<List<GalaxyItem>>() {
            @Override
            public void onCompleted() {
                if (isKids){
                    bus.post(new EpisodePlayEvent(recordId));
                } else {
                    bus.post(new FullContentLoaded(recordId));
                }

                loadingStateManager.finishUniqueJob(recordId);
            }

            @Override
            public void onError(Throwable e) {
                notifyOnError(e);
                log.error("loadContentWithAllInfo error " + e.getLocalizedMessage(), e);
                loadingStateManager.finishUniqueJob(recordId);
            }

            @Override
            public void onNext(List<GalaxyItem> items) {
                try {
                    storeVideoItems(items);
                } catch (SQLException e) {
                    throw Lombok.sneakyThrow(e);
                }
            }
        });
    }


    /**
     * Builds the catalog filters for content requests from the active catalog. Mixed sends no
     * filters. Free sends subscription=true on the standard flavor and svod=true otherwise. Paid
     * sends oneshot=true and, for series, also excludes subscription or svod. For example, the
     * paid catalog on the standard flavor with isSeries true gives {oneshot=true,
     * subscription=false}.
     */
    private HashMap<String, String> getContentCatalogRequestParams(boolean isSeries) {
        HashMap<String, String> params = new HashMap<>();

        if (!isMixedTab()) {

            if (isFreeTabActive()) {
                if (FlavorUtils.isStandart()) {
                    params.put("subscription", "true");
                } else {
                    params.put("svod", "true");
                }
            } else {
                params.put("oneshot", "true");
                if (isSeries) {
                    if (FlavorUtils.isStandart()) {
                        params.put("subscription", "false");
                    } else {
                        params.put("svod", "false");
                    }
                }

            }
        }

        return params;
    }

    /**
     * Each constant carries the API sort field string that loadContentByRubric sends. A null
     * SortType sends no field at all.
     */
    public enum SortType {

        INSERTION("ins_date"), A_TO_Z("ctt_label"), RELEASE("vod_prod_year"), NONE("");

        private String val;

        SortType(String s) {
            this.val = s;
        }

        public String getVal() {
            return val;
        }
    }

    /**
     * Sent by name through toString, e.g. DESC becomes "DESC". A null order sends nothing.
     */
    public enum SortOrder {
        ASC, DESC, RAND
    }

    /**
     * Catalog modes returned by getCurrentCatalog, each with a label exposed through getName.
     */
    public enum Catalog {
        FREE("SVOD"), MIXED("MIXED"), PAID("TVOD");

        private final String name;

        public String getName() {
            return name;
        }

        Catalog(String name) {
            this.name = name;
        }
    }

    /**
     * Chooses the source of the user's movie list. When the network is up and a user id is stored,
     * the server delivery list is used. When the network is up but the user id is empty, every
     * cached local movie is returned. Offline, only fully downloaded movies are returned.
     */
    public Observable<List<DBLocalMovieInfo>> loadMyMovies() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            String uploaderId = preferencesManager.loadLastLoginParams().getUserId();
            return (!TextUtils.isEmpty(uploaderId)) ? loadMyMovies(uploaderId) : loadCachedMovies();
        } else {
            return loadOfflineMovies();
        }
    }

    /**
     * The query runs when this method is called, not when the observable is subscribed, so the
     * caller's thread does the database work.
     */
    public Observable<List<DBLocalMovieInfo>> loadOfflineMovies() {
        try {
            QueryBuilder<DBLocalMovieInfo, String> query = helper.getLocalMovieInfoDao().queryBuilder();
            query.where().eq("status", DownloadStatus.READY);
            return Observable.just(helper.getLocalMovieInfoDao().query(query.prepare()));
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Returns every local movie in any status other than READY, including queued, expired and
     * not-in-catalog rows.
     */
    public List<DBLocalMovieInfo> loadStartedDownloadingMovies() {
        try {
            QueryBuilder<DBLocalMovieInfo, String> query = helper.getLocalMovieInfoDao().queryBuilder();
            query.where().not().eq("status", DownloadStatus.READY);
            return helper.getLocalMovieInfoDao().query(query.prepare());
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Newest first by queued timestamp, because the second orderBy argument false means
     * descending.
     */
    private Observable<List<DBLocalMovieInfo>> loadCachedMovies() {
        try {
            QueryBuilder<DBLocalMovieInfo, String> query = helper.getLocalMovieInfoDao().queryBuilder();
            query.orderBy("queued_timestamp", false);

            return Observable.just(helper.getLocalMovieInfoDao().query(query.prepare()));
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Full sync of the user's purchases. The delivery list replaces licenseMap with one entry per
     * license keyed by galaxy id. The list of ids is used to expire stale local rows and re-own
     * other users' rows, local-only ids are appended, and loadContentById fetches and stores
     * everything. licenseMap must be filled before mapAndStore runs, and this chain guarantees
     * that order.
     */
    private Observable<List<DBLocalMovieInfo>> loadMyMovies(String uploaderId) {
        return deliveryInteractor.deliveryList(uploaderId).flatMap(deliveryLicenseList -> {
            final List<License> licenses = deliveryLicenseList.getLicenses();
            licenseMap = new ConcurrentHashMap<>(licenses.size());
            return Observable.from(licenses);
        }).map(licenses -> {
            licenseMap.put(licenses.getGalaxyId(), licenses);
            return licenses;
        }).map(License::getGalaxyId).toList().map(ids -> {
            removeOldMovies(ids);
            removeOtherUserFilms(ids);
            return ids;
        }).map(ids -> {
            ids.addAll(getLocalIds(ids));
            return ids;
        }).flatMap(this::loadContentById);
    }

    private List<String> getLocalIds(List<String> serverIds) {
        return DBUtils.getLocalInfoIds(helper, serverIds);
    }

    /**
     * Returns only rows in IN_QUEUE status, not all rows that are not READY.
     */
    public List<DBLocalMovieInfo> getMovieInProgress() {
        try {
            return helper.getLocalMovieInfoDao().queryForEq("status", DownloadStatus.IN_QUEUE);
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Removes empty ids from the given list in place, which also affects the list passed on to
     * loadContentById. It then marks EXPIRED every local row of the current user whose content id
     * is not in the server list. Non-standard flavors limit this to TVOD rows. For example, with
     * server ids [10, 12] and the user's rows 10, 11 and 12, only row 11 expires.
     */
    private void removeOldMovies(List<String> serverIds) {
        try {
            Iterator<String> iterator = serverIds.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals("")) {
                    iterator.remove();
                }
            }

            UpdateBuilder<DBLocalMovieInfo, String> updateBuilder = helper.getLocalMovieInfoDao().updateBuilder();

            Where<DBLocalMovieInfo, String> where = updateBuilder.where().notIn("content_id", serverIds)
                    .and().eq("uploader_id", preferencesManager.loadLastLoginParams().getUserId());

            if (!FlavorUtils.isStandart()) {
                where.and().eq("catalog", DBLocalMovieInfo.Catalog.TVOD);
            }


            updateBuilder.updateColumnValue("status", DownloadStatus.EXPIRED);

            updateBuilder.update();

            QueryBuilder<DBLocalMovieInfo, String> queryBuilder = helper.getLocalMovieInfoDao().queryBuilder();
            queryBuilder.where().eq("status", DownloadStatus.EXPIRED);

            for (DBLocalMovieInfo movie : queryBuilder.query()) {

            }

        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Handles rows left by a previously logged-in account. Rows owned by another uploader, absent
     * from the server list and partly downloaded (downloaded_size > 0) become EXPIRED. Rows owned
     * by another uploader whose ids are in the current user's server list are re-owned by the
     * current user, so the files are kept. Empty ids are removed first, as in removeOldMovies.
     */
    private void removeOtherUserFilms(List<String> serverIds) {
        try {
            Iterator<String> iterator = serverIds.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals("")) {
                    iterator.remove();
                }
            }

            LocalMovieInfoDao localMovieInfoDao = helper.getLocalMovieInfoDao();

            String currentUploaderId = preferencesManager.loadLastLoginParams().getUserId();

            UpdateBuilder<DBLocalMovieInfo, String> updateStatusBuilder = localMovieInfoDao.updateBuilder();
            updateStatusBuilder.where().notIn("content_id", serverIds).and().not().eq("uploader_id", currentUploaderId)
                    .and().gt("downloaded_size", 0);
            updateStatusBuilder.updateColumnValue("status", DownloadStatus.EXPIRED);
            updateStatusBuilder.update();


            UpdateBuilder<DBLocalMovieInfo, String> updateUserIdBuilder = localMovieInfoDao.updateBuilder();
            updateUserIdBuilder.where().in("content_id", serverIds).and().not().eq("uploader_id", currentUploaderId);
            updateUserIdBuilder.updateColumnValue("uploader_id", currentUploaderId);
            updateUserIdBuilder.update();

        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }


    /**
     * Marks NOT_IN_CATALOG every local row, for any uploader, whose content id was not returned by
     * the detail search.
     */
    private void setNotInCatalogState(List<String> serverIds) {
        try {
            UpdateBuilder<DBLocalMovieInfo, String> updateBuilder = helper.getLocalMovieInfoDao().updateBuilder();

            updateBuilder.where().notIn("content_id", serverIds);

            updateBuilder.updateColumnValue("status", DownloadStatus.NOT_IN_CATALOG);

            updateBuilder.update();

            QueryBuilder<DBLocalMovieInfo, String> queryBuilder = helper.getLocalMovieInfoDao().queryBuilder();
            queryBuilder.where().notIn("content_id", serverIds);
            List<DBLocalMovieInfo> movieInfos = queryBuilder.query();

            for (DBLocalMovieInfo movie : movieInfos) {
            }

        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Fetches details for all ids in one comma-joined request. With no ids it emits a single null
     * rather than an empty list, so subscribers of loadMyMovies must accept null. A response
     * without data becomes an error. Ids missing from the response are marked NOT_IN_CATALOG, and
     * the items are then stored through mapAndStore.
     */
    private Observable<List<DBLocalMovieInfo>> loadContentById(List<String> serverIds) {
        if (serverIds.isEmpty()) {
            return Observable.just(null);
        }

        return api.searchDetail(TextUtils.join(",", serverIds), true, true, true, true, true, true, true, true, 9968, 200, true).map(jsonContentGalaxyApiObject -> {
            if (jsonContentGalaxyApiObject.getData() == null || jsonContentGalaxyApiObject.getData().getItems() == null) {
                throw new RuntimeException();
            }
            return jsonContentGalaxyApiObject.getData().getItems();
        }).doOnNext(jsonContent -> {
            List<String> existingServerIds = new ArrayList<>(jsonContent.size());
            for (GalaxyItem item : jsonContent) {
                existingServerIds.add(item.getCctId());
            }
            setNotInCatalogState(existingServerIds);
        }).flatMap(new RxUtils.FromList<GalaxyItem>())
                .toList()
                .map(this::mapAndStore);
    }


    /**
     * Searches every content type with no rubric restriction.
     */
    public Observable<List<DBContent>> search(String query, int pageSize, int pageNumber) {
        return search(query, pageSize, pageNumber, "", false);
    }


    /**
     * Searches by sending the query in three fields joined with "OR", sorted by label ascending.
     * The rub parameter is added only for a non-empty rubric id, and isSeasons limits the types to
     * series. Results are mapped onto new DBContent objects that are never stored. A response
     * without items yields an empty list.
     */
    public Observable<List<DBContent>> search(String query, int pageSize, int pageNumber, String rubId, boolean isSeasons) {
        Map<String, String> params = new HashMap<>();
        if (!rubId.isEmpty()) {
            params.put("rub", rubId);
        }

        return api.searchMovie("", true, true, true, true, true, true, true, true, 9968, true, query, query, query, "OR", pageSize, pageNumber, isSeasons ? "serie" : "vods,serie", "serie", "ctt_label", "ASC", params)
                .map(jsonContentGalaxyApiObject -> jsonContentGalaxyApiObject.getData() != null && jsonContentGalaxyApiObject.getData().getItems() != null ? jsonContentGalaxyApiObject.getData().getItems() : new ArrayList<GalaxyItem>())
                .flatMap(new RxUtils.FromList<GalaxyItem>())
                .map(new Func1<GalaxyItem, DBContent>() {
                    @Override
                    public DBContent call(GalaxyItem jsonContent) {
                        DBContent dbContent = new DBContent();
                        return galaxyToContent(dbContent, jsonContent);
                    }
                })
                .toList();
    }

    /**
     * Stores purchased items in a single transaction and returns their local movie rows, newest
     * first. For each item, license data is applied to the content before contentToLocal runs,
     * because contentToLocal copies the DRM end date and order type. For example, a license ending
     * at 1,000,000 ms with a date diff of -5,000 stores 995,000.
     */
    private List<DBLocalMovieInfo> mapAndStore(final List<GalaxyItem> jsonContents) {
        try {
            return TransactionManager.callInTransaction(helper.getConnectionSource(), () -> {

                List<DBLocalMovieInfo> results = new ArrayList<>();

                DBVideoVersion dbVideoVersion = new DBVideoVersion();

                for (GalaxyItem jsonContent : jsonContents) {
                    DBContent dbContent = helper.getContentDao().queryForId(jsonContent.getCctId());
                    if (dbContent == null) {
                        dbContent = new DBContent();
                    }

                    dbContent = galaxyToContent(dbContent, jsonContent);

                    if (licenseMap != null && licenseMap.containsKey(dbContent.getId())) {
                        dbContent.setDrmEndDate(licenseMap.get(dbContent.getId()).getEndDrmDate().getTime() + preferencesManager.getDateDiff());
                        dbContent.setOrderType(String.valueOf(licenseMap.get(dbContent.getId()).getOrderType()));
                    }

                    helper.getContentDao().createOrUpdate(dbContent);

                    DBLocalMovieInfo localMovieInfo = contentToLocal(dbContent, jsonContent.getVersionItems());

                    storeVersions(jsonContent, dbContent, dbVideoVersion);
                    // Reloads the local row from the database so the returned object matches what
                    // was stored, including fields contentToLocal did not set.
                    helper.getLocalMovieInfoDao().refresh(localMovieInfo);

                    results.add(localMovieInfo);
                }

                // Sorted by adding timestamp, descending: timestamps 300, 100 and 200 come out in
                // the order 300, 200, 100.
                Collections.sort(results, (lhs, rhs) -> rhs.getAddingTimestamp().compareTo(lhs.getAddingTimestamp()));

                return results;
            });
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Looks up stored content by id and builds or updates its local movie row from the flags
     * given. Returns null when the content has not been stored yet.
     */
    public DBLocalMovieInfo contentToLocal(String id, boolean isDrm, boolean isMedia) {
        try {
            DBContent dbContent = helper.getContentDao().queryForId(id);
            if (dbContent == null) {
                return null;
            }

            return contentToLocal(dbContent, isDrm, isMedia);
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Returns the stored row, or a new unsaved row with only its id set. A non-numeric id throws
     * NumberFormatException.
     */
    public DBLocalMovieInfo getLocalMovie(String movie) {
        try {
            DBLocalMovieInfo dbLocalMovieInfo = helper.getLocalMovieInfoDao().queryForId(movie);
            if (dbLocalMovieInfo == null) {
                dbLocalMovieInfo = new DBLocalMovieInfo();
                dbLocalMovieInfo.setId(Integer.valueOf(movie));
            }
            return dbLocalMovieInfo;
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Works out the DRM and downloadable inputs from the version list. The scan stops at the first
     * unencrypted stream, so download versions listed after it are not counted. A download version
     * listed before it still sets download. Encrypted content is always a download candidate. For
     * example, [encrypted stream] gives isDrm=true and candidate=true, and [plain stream] gives
     * false and false.
     */
    private DBLocalMovieInfo contentToLocal(DBContent dbContent, List<VersionItem> versionItem) {
        boolean isDrm = true;
        boolean download = false;

        for (VersionItem item : versionItem) {

            // an unencrypted stream version means the content is playable without DRM
            if ((item.getVEncrypted().equals("false") || item.getVEncrypted().isEmpty())
                    && item.getVType() !=null && item.getVType().equals(VideoType.STREAM)) {
                isDrm = false;
                break;
            }

            if ("download".equals(item.getVDistribution())) {
                download = true;
            }
        }

        return contentToLocal(dbContent, isDrm, isDrm || download);
    }

    /**
     * Creates the local movie row on first sight with a full metadata snapshot. Later calls update
     * only order type, expiration, DRM flag and downloadable, so title, cover and genres keep
     * their first values. Content in the free rubric is never downloadable, whatever the versions
     * say.
     */
    private DBLocalMovieInfo contentToLocal(DBContent dbContent, boolean isDrm, boolean isMediaError) {
        try {
            DBLocalMovieInfo dbLocalMovieInfo = helper.getLocalMovieInfoDao().queryForId(dbContent.getId());
            if (dbLocalMovieInfo == null) {
                dbLocalMovieInfo = new DBLocalMovieInfo();
                dbLocalMovieInfo.setId(Integer.parseInt(dbContent.getId()));
                dbLocalMovieInfo.setDuration(dbContent.getDuration());
                dbLocalMovieInfo.setStatus(DownloadStatus.NEW);
                dbLocalMovieInfo.setAge(WarningAge.byAge(dbContent.getAge()));
                dbLocalMovieInfo.setActors(dbContent.getActors());
                dbLocalMovieInfo.setDirector(dbContent.getDirector());
                dbLocalMovieInfo.setYear(String.valueOf(dbContent.getYear()));
                dbLocalMovieInfo.setPreviewUrl(dbContent.getMediumCover());
                dbLocalMovieInfo.setContentTitle(dbContent.getLabel());

                // Genres are stored as the comma-joined ids of the content's rubrics under the
                // menu rubric, e.g. "4,9". When none are found the field is left unset.
                List<DBRubric> dbRubrics = DBUtils.loadGenresByContent(helper, preferencesManager.getRubMenu(), Integer.valueOf(dbContent.getId()));
                List<String> genres = new ArrayList<>(dbRubrics.size());
                for (DBRubric dbRubric : dbRubrics) {
                    genres.add(String.valueOf(dbRubric.getRubId()));
                }

                if (genres.size() > 0) {
                    dbLocalMovieInfo.setGenres(TextUtils.join(",", genres));
                }

                dbLocalMovieInfo.setCatalog(isMovieOneShot(dbContent) ? DBLocalMovieInfo.Catalog.TVOD : DBLocalMovieInfo.Catalog.SVOD);

                // The purchase time comes from the license insertion date when a license is known,
                // so purchases sort by when they were bought. Without a license the current time
                // is used.
                if (licenseMap != null && licenseMap.containsKey(dbContent.getId())) {
                    dbLocalMovieInfo.setAddingTimestamp(licenseMap.get(dbContent.getId()).getInsDate().getTime());
                } else {
                    dbLocalMovieInfo.setAddingTimestamp(System.currentTimeMillis());
                }
                dbLocalMovieInfo.setUploaderId(preferencesManager.loadLastLoginParams().getUserId());

                dbLocalMovieInfo.setExpirationDate(new Date(dbContent.getDrmEndDate()));

                dbLocalMovieInfo.setOrderType(dbContent.getOrderType());

                dbLocalMovieInfo.setDrm(isDrm);
                dbLocalMovieInfo.setDownloadable(isMediaError && !dbContent.getRubric().equals(String.valueOf(preferencesManager.getFreeRubricId())));

                helper.getLocalMovieInfoDao().createOrUpdate(dbLocalMovieInfo);

            } else {

                dbLocalMovieInfo.setOrderType(dbContent.getOrderType());
                dbLocalMovieInfo.setExpirationDate(new Date(dbContent.getDrmEndDate()));
                dbLocalMovieInfo.setDrm(isDrm);
                dbLocalMovieInfo.setDownloadable(isMediaError && !dbContent.getRubric().equals(String.valueOf(preferencesManager.getFreeRubricId())));

                helper.getLocalMovieInfoDao().update(dbLocalMovieInfo);
            }

            return dbLocalMovieInfo;
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Maps content to SVOD or TVOD. The standard flavor uses the subscription flag and other
     * flavors use the svod flag.
     */
    private DBLocalMovieInfo.Catalog getLocalContentCatalog(DBContent dbContent) {
        return FlavorUtils.isStandart() ?
                (dbContent.isSubscription() ? DBLocalMovieInfo.Catalog.SVOD : DBLocalMovieInfo.Catalog.TVOD) :
                (dbContent.isSvod() ? DBLocalMovieInfo.Catalog.SVOD : DBLocalMovieInfo.Catalog.TVOD);
    }

    /**
     * Decides whether content is treated as a one-shot purchase. In the mixed catalog it is
     * one-shot when the flavor's subscription or svod flag is false. In the free or paid catalog
     * the answer is simply whether the paid catalog is active. For example, in the mixed catalog
     * on the standard flavor, isSubscription false gives true.
     */
    public boolean isMovieOneShot(DBContent dbContent) {
        try {
            DBLocalMovieInfo dbLocalMovieInfo = helper.getLocalMovieInfoDao().queryForId(dbContent.getId());

            //check if movie was bought
            if (dbLocalMovieInfo != null && dbLocalMovieInfo.getOrderType() != null &&
                    dbLocalMovieInfo.getOrderType().equals(SubscriptionManager.OrderType.ONESHOT.getId())) {
                return true;
            }

            boolean oneShot = FlavorUtils.isStandart() ? dbContent.isSubscription() : dbContent.isSvod();

            if (isMixedTab()) {
                return !oneShot;
            } else {
                return isPaidTabActive();
            }

        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * True only when the content lacks the flavor's subscription or svod flag and its stored
     * oneShot flag is set. That flag is already false for kids and series items, as
     * galaxyToContent sets it.
     */
    public static boolean isMovieHasBages(DBContent item) {
        boolean isOneShot = FlavorUtils.isStandart() ? !item.isSubscription() : !item.isSvod();
        return isOneShot && item.isOneShot();
    }

    /**
     * Purchased means the stored DRM end date is later than now. A SQL error is printed and
     * treated as not purchased. The content row must exist.
     */
    public boolean isPurchased(String id) {
        try {
            DBContent content = helper.getContentDao().queryForId(id);
            return content.getDrmEndDate() > System.currentTimeMillis();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only reads the content row when called and wraps it in an observable. It emits null when the
     * id is not stored and writes nothing.
     */
    public Observable<DBContent> setPurchased(String id) {
        try {
            return Observable.just(helper.getContentDao().queryForId(id));
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Saves new DRM data on an existing local movie and posts LocalMovieChanged so listeners
     * refresh. Ids without a local row are ignored.
     */
    public void updateToken(String id, DrmData drmData) {
        try {
            DBLocalMovieInfo dbLocalMovieInfo = helper.getLocalMovieInfoDao().queryForId(id);
            if (dbLocalMovieInfo == null) {
                return;
            }
            dbLocalMovieInfo.setDrmData(drmData);
            helper.getLocalMovieInfoDao().update(dbLocalMovieInfo);
            bus.post(new LocalMovieChanged(dbLocalMovieInfo));
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Removes local movie rows that never downloaded any bytes and resets drm_end_date to 0 on
     * their content rows, so isPurchased returns false for those ids afterwards. The ids are
     * collected before the delete because both statements use them.
     */
    public void clear() {
        try {
            QueryBuilder<DBLocalMovieInfo, String> queryBuilder = helper.getLocalMovieInfoDao().queryBuilder();
            queryBuilder.where().eq("downloaded_size", 0);

            List<DBLocalMovieInfo> list = helper.getLocalMovieInfoDao().query(queryBuilder.prepare());
            List<String> ids = new ArrayList<>();

            for (DBLocalMovieInfo dbLocalMovieInfo : list) {
                ids.add(String.valueOf(dbLocalMovieInfo.getId()));
            }

            DeleteBuilder<DBLocalMovieInfo, String> deleteBuilder = helper.getLocalMovieInfoDao().deleteBuilder();
            deleteBuilder.where().in("content_id", ids);
            helper.getLocalMovieInfoDao().delete(deleteBuilder.prepare());

            UpdateBuilder<DBContent, String> updateBuilder = helper.getContentDao().updateBuilder();
            updateBuilder.where().in("ctt_id", ids);
            updateBuilder.updateColumnValue("drm_end_date", 0);
            updateBuilder.update();
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }
}
