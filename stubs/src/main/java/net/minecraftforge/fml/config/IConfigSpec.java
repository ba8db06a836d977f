// Stand-in for Forge's net.minecraftforge.fml.config.IConfigSpec: what ModConfig needs from a spec to load a config file.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    @SuppressWarnings("unchecked")
    default T self() {
        return (T) this;
    }

    /** Takes the loaded config; the spec's values read and write it from now on. */
    void acceptConfig(CommentedConfig data);

    boolean isCorrect(CommentedConfig config);

    /** Fixes missing, wrong-typed or out-of-range values to their defaults; returns how many were fixed. */
    int correct(CommentedConfig config);
}
