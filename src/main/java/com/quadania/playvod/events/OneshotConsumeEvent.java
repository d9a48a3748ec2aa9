/*
 * Consume event that adds a transaction id to the state kept by AbstractConsumeEvent.
 */
package com.quadania.playvod.events;

import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.network.model.virgowatch.DrmData;

import java.util.Map;

import rx.functions.Action2;

public class OneshotConsumeEvent extends AbstractConsumeEvent {

    /**
     * Fixed at construction; the only field this subclass adds.
     */
    private final String transactionId;

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * The flag, DRM data callback and content go unchanged to the superclass constructor.
     */
    public OneshotConsumeEvent(boolean someFlag, Action2<Map<String, DrmData>, String> drmDataCallback, DBContent content, String transactionId) {
        super(someFlag, drmDataCallback, content);
        this.transactionId = transactionId;
    }
}
