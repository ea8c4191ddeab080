/*
 * Callbacks for installing a downloaded mod file and allowing or blocking launch.
 */
package ru.evvivio.minecraft.modsforminecraft.Interface;

import java.io.File;

public interface RunBlockLauncher {
    void installModToBlockLauncher(File mod, String format);
    void canLaunchBlockLauncher(boolean can_launch);
}
