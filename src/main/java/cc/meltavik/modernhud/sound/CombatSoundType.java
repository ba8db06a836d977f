package cc.meltavik.modernhud.sound;

/**
 * The abstract combat cues the server asks a client to play. Deliberately not a sound id: the client maps
 * each type to its own configured sound, so a sound pack cannot name an arbitrary sound over the wire.
 */
public enum CombatSoundType {
    /**
     * These constants cross the wire, so both sides must define the same set.
     */
    HIT,
    KILL,
    /** A kill by a headshot - its own sound so it can be told apart (and silenced) independently. */
    HEADSHOT_KILL
}
