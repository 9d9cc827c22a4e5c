/*
 * Checks how putQuoted wraps values: single quotes by default, or double quotes when the value
 * holds a single quote, with its inner double quotes turned into single ones; a null value throws.
 */
package com.ralnetra.ncs.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class TemplateVariablesTest {

    @Test
    void putQuotedQuotesForTheTemplate() {
        TemplateVariables vars = new TemplateVariables();
        vars.putQuoted("A", "edge 2");
        vars.putQuoted("B", "it's \"x\"");
        assertEquals("'edge 2'", vars.getProperty("A"));
        assertEquals("\"it's 'x'\"", vars.getProperty("B"));
        assertThrows(NullPointerException.class, () -> vars.putQuoted("C", null));
    }
}
