package com.ralnetra.ncs.template;

import java.util.Properties;

/**
 * The class TemplateVariables describes variables belonging to a Template
 * instance.
 */
public class TemplateVariables extends Properties {

    /**
     * Properties is Serializable, so a fixed UID keeps serialized forms compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Add quoted template variable
     *
     * @param name
     *            name of the variable.
     * @param val
     *            value of the variable.
     * @return The previous value of the specified key in this hash table, or
     *         null if it did not have one
     */
    public Object putQuoted(String name, String val) {
        // The explicit check gives a clear message; Properties would also reject null but with no
        // explanation.
        if (name == null || val == null) {
            throw new NullPointerException("" +
            		"Neither the key nor the value can be null");
        }

          // Values with no single quote are wrapped in single quotes: ab c becomes 'ab c'.
          if (val.indexOf('\'') == -1){
            val = "'" + val + "'";
          } else {
            // Otherwise every double quote becomes a single quote and the value is wrapped in
            // double quotes: it's "x" becomes "it's 'x'".
            val = "\"" + val.replace('"','\'') + "\"";
          }
        return super.setProperty(name, val);
    }
}
