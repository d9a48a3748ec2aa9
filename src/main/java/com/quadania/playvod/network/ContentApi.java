/*
 * Declares the Retrofit endpoints of the content catalogue service. Each returns an RxJava
 * Observable of GalaxyApiObject, typed with GalaxyItem for content and with RubricItem for the
 * rubric list. Several methods share one path and differ only in the parameters they send, so the
 * method name, not the URL, tells the calls apart. Paging uses n for the page size and p for the
 * page index. searchMovie is the widest call: it combines search terms, actor and director
 * filters, paging, sorting and a free query map.
 */
package com.quadania.playvod.network;

import com.quadania.playvod.data.galaxypublishing.GalaxyApiObject;
import com.quadania.playvod.data.galaxypublishing.GalaxyItem;
import com.quadania.playvod.data.galaxypublishing.RubricItem;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

public interface ContentApi {
    String API_ROOT = "http://content.mediahub.example";

    /**
     * Each boolean is written into the URL as true or false, so every flag is always sent. Only
     * ctt_id can be left out, by passing null.
     */
    @GET("/Content/Detail.json")
    Observable<GalaxyApiObject<GalaxyItem>> getContentDetail(
            @Query("ctt_id") String ctt_id,
            @Query("preview_all_inf") boolean preview_all_inf,
            @Query("delivery_inf") boolean delivery_inf,
            @Query("internal_inf") boolean internal_inf,
            @Query("artist_inf") boolean artist_inf,
            @Query("desc_inf") boolean desc_inf,
            @Query("vod_version_inf") boolean vod_version_inf,
            @Query("vod_inf") boolean vod_inf,
            @Query("right_inf") boolean right_inf,
            @Query("idm") int idm
    );

    /**
     * encodeValue = false sends rub exactly as given, so any characters in it that need escaping
     * must already be encoded by the caller. encodeName = true percent-encodes the brackets, so
     * the name goes out as t%5Bcol%5D.
     */
    @GET("/Content/List.json")
    Observable<GalaxyApiObject<GalaxyItem>> getPromoList(
            @Query(value = "rub", encodeValue = false) String rub,
            @Query("preview_all_inf") boolean preview_all_inf,
            @Query("idm") int idm,
            @Query(value = "t[col]", encodeName = true) String trColumn,
            @Query(value = "t[order]", encodeName = true) String trOrder);

    /**
     * Uses the same path as getPromoList but adds paging and a map of extra parameters. Each map
     * entry is appended as its own query pair. With n=20 and p=3, the request carries n=20&p=3
     * alongside rub and the flags.
     */
    @GET("/Content/List.json")
    Observable<GalaxyApiObject<GalaxyItem>> getContentList(
            @Query(value = "rub", encodeValue = false) String rub,
            @Query("preview_all_inf") boolean preview_all_inf,
            @Query("idm") int idm,
            @Query("n") int n,
            @Query("p") int p,
            @Query(value = "t[col]", encodeName = true) String trColumn,
            @Query(value = "t[order]", encodeName = true) String trOrder,
            @QueryMap Map<String, String> queryMap
    );

    /**
     * Both kids calls use the collection path. This one selects by ctt_id and also sends
     * lowest_collection, while getKidsCollectionList selects by rub and leaves that flag out.
     */
    @GET("/Content/Collection.json")
    Observable<GalaxyApiObject<GalaxyItem>> getKidsCollectionContent(
            @Query(value = "ctt_id", encodeValue = false) String ctt_id,
            @Query("preview_all_inf") boolean preview_all_inf,
            @Query("idm") int idm,
            @Query("n") int n,
            @Query("p") int p,
            @Query("lowest_collection") boolean lowest_collection);

    @GET("/Content/Collection.json")
    Observable<GalaxyApiObject<GalaxyItem>> getKidsCollectionList(
            @Query(value = "rub", encodeValue = false) String rub,
            @Query("preview_all_inf") boolean preview_all_inf,
            @Query("idm") int idm,
            @Query("n") int n,
            @Query("p") int p);

    /**
     * rub is passed unencoded, and empty_rub is sent on every call as true or false together with
     * the count n.
     */
    @GET("/Rubric/List.json")
    Observable<GalaxyApiObject<RubricItem>> getRubricList(
            @Query(value = "rub", encodeValue = false) String rub,
            @Query("n") int n,
            @Query("empty_rub") boolean empty_rub
            );

    /**
     * ctt_id is sent with neither its name nor its value encoded. Unlike getContentDetail, this
     * call sends delivery_all_inf rather than delivery_inf, and it adds n and show_hidden.
     */
    @GET("/Content/Search.json")
    Observable<GalaxyApiObject<GalaxyItem>> searchDetail(
            @Query(value = "ctt_id", encodeName = false, encodeValue = false) String ctt_id,
            @Query("preview_all_inf") boolean preview_all_inf,
            @Query("delivery_all_inf") boolean delivery_all_inf,
            @Query("internal_inf") boolean internal_inf,
            @Query("artist_inf") boolean artist_inf,
            @Query("desc_inf") boolean desc_inf,
            @Query("vod_version_inf") boolean vod_version_inf,
            @Query("vod_inf") boolean vod_inf,
            @Query("right_inf") boolean right_inf,
            @Query("idm") int idm,
            @Query("n") int n,
            @Query("show_hidden") boolean show_hidden
    );

    /**
     * @param capacity page size
     * @param p        page index
     */
    @GET("/Content/Search.json")
    Observable<GalaxyApiObject<GalaxyItem>> searchMovie(
            @Query(value = "ctt_id", encodeName = false, encodeValue = false) String ctt_id,
            @Query("preview_all_inf") boolean all_inf,
            @Query("delivery_all_inf") boolean delivery_all_inf,
            @Query("internal_inf") boolean internal_inf,
            @Query("artist_inf") boolean artist_inf,
            @Query("desc_inf") boolean desc_inf,
            @Query("vod_version_inf") boolean vod_version_inf,
            @Query("vod_inf") boolean vod_inf,
            @Query("right_inf") boolean right_inf,
            @Query("idm") int idm,
            @Query("show_hidden") boolean show_hidden,
            @Query("search") String cat,
            @Query("vod_actor") String vod_actor,
            @Query("vod_director") String vod_director,
            @Query("logic") String logic,
            @Query("n") int capacity,
            @Query("p") int p,
            @Query("ctt_typ_label") String catLabel,
            @Query("collection_type") String collection_type,
            @Query(value = "t[col]", encodeName = true) String sortColumn,
            @Query(value = "t[order]", encodeName = true) String sortOrder,
            @QueryMap Map<String, String> queryMap
    );
}
