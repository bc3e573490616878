package com.branoro.aircondition.obm.newversion.application;

/**
 * The application's base (App extends it): a MultiDex application that keeps the shared device
 * list and handles uncaught exceptions, all through DataCollection.
 */
public abstract class MethodCollection extends DataCollection {
}
