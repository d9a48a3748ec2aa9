package com.fenvitix.playvod.state

/**
 * MVI concept for showing a snackbar state
 */
class SnackbarHostState {
}
