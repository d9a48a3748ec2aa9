/*
 * Event carrying one flag telling whether content synchronization is in progress.
 */
package com.quadania.playvod.events;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ContentSynchronizationStatusEvent {
    private boolean synchronizationInProgress;
}
