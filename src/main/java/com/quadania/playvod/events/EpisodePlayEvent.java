/*
 * Event carrying the id of an episode's content; Lombok supplies accessors.
 */
package com.quadania.playvod.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class EpisodePlayEvent {
  private String contentId;
}
