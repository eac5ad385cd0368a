package com.rentetor.dongwu.utils.eventbus;

/**
 * EventBus event posted by HomeFragment to start the first-use guide.
 */
public class Guide1Event {
}
