package com.quadania.playvod.data.galaxypublishing;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Ответ API
 * <p>
 * Выглядит примерно так:
 * "total_result": 1,
 * "nb_page_max": 1,
 * "n": 30,
 * "p": 1,
 * "data": [
 */

@Data
public class ResponseData<T extends Item> {
    @SerializedName("total_result")
    private int totalItems;
    @SerializedName("nb_page_max")
    private int pagesCount;
    // Сколько элментов на страничку
    @SerializedName("n")
    private int itemsPerPage;
    // номер страницы
    @SerializedName("p")
    private int page;
    /**
     * Starts empty, so a response without "data" yields an empty list. An explicit JSON null still
     * sets the field to null.
     */
    @SerializedName("data")
    private List<T> items = new ArrayList<>();
}
