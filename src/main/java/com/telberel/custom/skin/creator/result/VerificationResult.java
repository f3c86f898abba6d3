/*
 * Gson maps the verify answer, which holds only a settings block.
 */
package com.telberel.custom.skin.creator.result;

public class VerificationResult {
    private Settings settings;

    public Settings getSettings() {
        return settings;
    }
}
