/*
 * Read-only holder for an int hit, a text and a match string, filled once by a constructor; the
 * two-argument constructor sets match to the empty string instead of leaving it null.
 */
package com.ralnetra.ned;

public class NedExpectResult {
    private int hit;
    private String text;
    private String match;

    public NedExpectResult(int hit, String text) {
        this.hit = hit;
        this.text = text;
        this.match = "";
    }

    public NedExpectResult(int hit, String text, String match) {
        this.hit = hit;
        this.text = text;
        this.match = match;
    }

    public int getHit() {
        return hit;
    }

    public String getText() {
        return text;
    }

    public String getMatch() {
        return match;
    }
};
