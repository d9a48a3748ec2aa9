/*
 * Consume event that stores nothing itself; its flag, DRM data callback and content are passed
 * unchanged to AbstractConsumeEvent, so only the type differs.
 */
package com.quadania.playvod.events;

import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.network.model.virgowatch.DrmData;

import java.util.Map;

import rx.functions.Action2;

public class UnlimitedConsumeEvent extends AbstractConsumeEvent {


    public UnlimitedConsumeEvent(boolean someFlag, Action2<Map<String, DrmData>, String> drmDataCallback, DBContent content) {
        super(someFlag, drmDataCallback, content);
    }
}
