package com.vmware.vrops.secure.connection;

/**
 * The kinds of peer that SSL options are looked up for. The project connects to its PostgreSQL
 * database only.
 */
public enum ConnectionCategory {
    POSTGRESQL
}
