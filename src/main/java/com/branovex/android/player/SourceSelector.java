package com.branovex.android.player;

/**
 * @deprecated Use {@link ExternalSourceSelector}.
 */
@Deprecated
public interface SourceSelector extends ExternalSourceSelector {
}
