/*
 * A shared no-op click handler for buttons that do nothing.
 */
package com.fenvitix.playvod.ui.main.screens

object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
