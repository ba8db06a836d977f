// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig: one registered config file of a mod.
// Host part: load() reads or creates <gameDir>/config/<file> as commented TOML, corrects it, writes it back.
package net.minecraftforge.fml.config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.fml.ModContainer;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String fileName;
    private final ModContainer container;
    private CommentedConfig configData;

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container) {
        this(type, spec, container, String.format(Locale.ROOT, "%s-%s.toml", container.getModId(), type.extension()));
    }

    public Type getType() { return type; }

    public String getFileName() { return fileName; }

    @SuppressWarnings("unchecked")
    public <T extends IConfigSpec<T>> IConfigSpec<T> getSpec() { return (IConfigSpec<T>) spec; }

    public String getModId() { return container.getModId(); }

    public CommentedConfig getConfigData() { return configData; }

    public Path getFullPath() {
        return configData instanceof CommentedFileConfig f ? f.getNioPath() : null;
    }

    /** Writes the config file (if one is loaded). */
    public void save() {
        if (configData instanceof CommentedFileConfig f) f.save();
    }

    /** Host part: reads (or creates) the file in configDir, corrects it against the spec, writes it back and hands it to the spec. */
    public void load(Path configDir) {
        Config.setInsertionOrderPreserved(true);
        try {
            Files.createDirectories(configDir);
            Path file = configDir.resolve(fileName);
            CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance())
                    .sync().autosave().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
            if (Files.exists(file)) cfg.load();
            spec.correct(cfg);
            cfg.save();
            configData = cfg;
            spec.acceptConfig(cfg);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Host part: reads the file again (an edit on disk), corrects and re-accepts it. */
    public void reload() {
        if (configData instanceof CommentedFileConfig f) {
            f.load();
            if (spec.correct(f) > 0) f.save();
            spec.acceptConfig(f);
        }
    }
}
