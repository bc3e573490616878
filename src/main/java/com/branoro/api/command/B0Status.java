package com.branoro.api.command;

/**
 * The properties an appliance reports in its answer to a property set (0xB0): the same layout as
 * the query's answer (see B1Status), holding the properties the set changed.
 */
public class B0Status extends B1Status {
}
