/*
 * Consume event with no state of its own: all three constructor arguments pass straight to
 * AbstractConsumeEvent, so only its type sets it apart.
 */
package com.quadania.playvod.events;

import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.network.model.virgowatch.DrmData;

import java.util.Map;

import rx.functions.Action2;

public class PromoConsumeEvent extends AbstractConsumeEvent {

    public PromoConsumeEvent(boolean someFlag, Action2<Map<String, DrmData>, String> drmDataCallback, DBContent content) {
        super(someFlag, drmDataCallback, content);
    }
}
