/*
 * Stand-in for the host's client library: what gives the mount id of a mounted schema. The
 * stand-in has no mounted schemas, so nothing here asks one for its id.
 */
package com.ralnetra.conf;

public interface MountIdInterface {
}
