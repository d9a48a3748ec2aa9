/*
 * Base event for consuming one content item, either by streaming or by download. It holds the
 * content, a download flag and an optional callback. Subclasses only forward constructor
 * arguments. When activate is called, it passes a links map and the content's id to that callback.
 */
package com.quadania.playvod.events;

import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.network.model.virgowatch.DrmData;

import java.util.Map;

import rx.functions.Action2;

public abstract class AbstractConsumeEvent {
  public static final String ERROR = "error";
  public static final String STREAM = "stream";

  private final boolean download;
  private final Action2<Map<String, DrmData>, String> action;

  public DBContent getContent() {
    return content;
  }

  private final DBContent content;

  public AbstractConsumeEvent(boolean download, Action2<Map<String, DrmData>, String> action, DBContent content) {
    this.download = download;
    this.action = action;
    this.content = content;
  }

  public boolean isDownload() {
    return download;
  }

  /**
   * Does nothing when no callback was given. Otherwise content must be non-null, because its id is
   * read here.
   */
  public void activate(Map<String, DrmData> linksMap) {
    if (action != null) {
      action.call(linksMap, content.getId());
    }
  }
}
