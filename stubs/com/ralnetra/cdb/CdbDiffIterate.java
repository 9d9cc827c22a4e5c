/*
 * Stand-in for the host's client library: the callback of CdbSubscription.diffIterate, called
 * once per change with its keypath (leaf first), operation and old and new values.
 */
package com.ralnetra.cdb;

import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.DiffIterateOperFlag;
import com.ralnetra.conf.DiffIterateResultFlag;

public interface CdbDiffIterate {
    DiffIterateResultFlag iterate(ConfObject[] kp, DiffIterateOperFlag op, ConfObject oldValue,
                                  ConfObject newValue, Object state);
}
