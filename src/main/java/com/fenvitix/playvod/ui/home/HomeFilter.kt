/*
 * Selectable home-screen filter states: Categories carries a name, Genres also carries its rubric,
 * and the other three carry no data.
 */
package com.fenvitix.playvod.ui.home

import com.synelin.datasource.datamodels.dto.RubricListDTO

sealed class HomeFilter {
    class Movies(): HomeFilter()
    class Series(): HomeFilter()
    class Categories(val name: String): HomeFilter()
    class Genres(val name: String, val rub: RubricListDTO.RubricModel): HomeFilter()
    class Unselected(): HomeFilter()
}
