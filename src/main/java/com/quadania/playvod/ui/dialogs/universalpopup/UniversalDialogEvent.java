/*
 * The all-args constructor takes tag, status and payload in that order and replaces the empty
 * default tag, which may then be null.
 */
package com.quadania.playvod.ui.dialogs.universalpopup;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Bus event sent when status changes
 */
@Data
@AllArgsConstructor
public class UniversalDialogEvent {
    private String tag = "";

    public enum Status {ACCEPT, DECLINE, CANCEL, DISMISS}

    private Status status;
    private Serializable payload;
}
