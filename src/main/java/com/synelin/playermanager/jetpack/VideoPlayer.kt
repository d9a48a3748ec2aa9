package com.synelin.playermanager.jetpack

/**
 * A marker interface that declares no members.
 */
interface VideoPlayer
