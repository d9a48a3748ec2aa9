package com.fenvitix.playvod.events

/**
 *State of a List
 * */
enum class ListState{
    IDLE,
    LOADING,
    PAGINATING,
    ERROR,
    /**
     * Kept apart from IDLE and ERROR so a list can mark that paging ended.
     */
    PAGINATION_EXHAUST
}
