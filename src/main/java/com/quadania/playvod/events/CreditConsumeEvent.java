/*
 * Subtype of AbstractConsumeEvent with no added state; receivers can tell it apart from
 * FreeConsumeEvent only by its runtime type.
 */
package com.quadania.playvod.events;

import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.network.model.virgowatch.DrmData;

import java.util.Map;

import rx.functions.Action2;

public class CreditConsumeEvent extends AbstractConsumeEvent {

  public CreditConsumeEvent(boolean download, Action2<Map<String, DrmData>, String> action, DBContent content) {
    super(download, action, content);
  }
}
