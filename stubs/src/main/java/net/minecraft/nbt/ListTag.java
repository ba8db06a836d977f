// Stand-in for Minecraft's net.minecraft.nbt.ListTag: an ordered list of NBT values.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, Tag tag) {
        // Any tag type is accepted here; the game's list keeps one element type and rejects a tag
        // of another type with an exception.
        list.add(index, tag);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    /** getCompound(i): empty when not a compound */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getString(i) */
    public String m_128778_(int i) {
        return i >= 0 && i < list.size() ? list.get(i).m_7916_() : "";
    }

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) {
            copy.add(t.m_6426_());
        }
        return copy;
    }

    @Override
    public String m_7916_() {
        return list.toString();
    }
}
