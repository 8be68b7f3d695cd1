/*
 * Uses ChipTimingConfig's parsing, timing derivation and 128-byte layout unchanged, with no
 * behaviour of its own.
 */
package app.led.config;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;

public class ChipConfigB extends ChipTimingConfig {

    public ChipConfigB(DisplayConfig session, ModuleParamsManager params) {
        super(session, params);
    }

}
