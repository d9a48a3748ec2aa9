/*
 * Holds the serializable settings that UniversalDialogFragment reads. Lombok's @Data generates
 * getters (isX for the booleans), setters, equals, hashCode and toString.
 */
package com.quadania.playvod.ui.dialogs.universalpopup;

import java.io.Serializable;

import lombok.Data;

/**
 * Holds all the configuration for building universal dialog
 */
@Data
public class UniversalDialogConfig implements Serializable {
    private String title;
    private String message;
    private boolean declinable;
    private boolean cancelable;
    private String yesLabel;
    private String noLabel;
    private String tag;
    private Serializable payload;
    private boolean closeable;
}
