// Stand-in for Forge's net.minecraftforge.fml.IExtensionPoint: a record type a mod registers per extension (e.g. its config screen).
package net.minecraftforge.fml;

public interface IExtensionPoint<T extends Record> {
}
