/*
 * Stand-in for the host's client library: the base of leaf values. Values compare by content and
 * their toString() is their text form.
 */
package com.ralnetra.conf;

public abstract class ConfValue extends ConfObject {
}
