package com.fenvitix.playvod.events

/**
 * Enum class to define the events for Screen Composables
 */
enum class ScreenEvent {
     WaitingEvent,
     OnStartEvent,
     OnLoadingEvent,
     OnNetworkErrorEvent,
     /**
      * Constants carry no payload, so error details must travel separately.
      */
     OnSuccessOperationEvent,
     OnDataSuccessEvent
}
