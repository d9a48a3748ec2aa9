/*
 * Event carrying one home screen adapter item state; Lombok generates the constructor and
 * accessors.
 */
package com.quadania.playvod.events;

import com.quadania.playvod.ui.adapter.HomeScreenBaseAdapter;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BaseWidgetStateChagedEvent {
  private HomeScreenBaseAdapter.ItemState itemState;
}
