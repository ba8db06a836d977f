// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: an item, a count and an optional CompoundTag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0); // EMPTY

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    // isEmpty
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    // getItem
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public int m_41613_() { return m_41619_() ? 0 : count; } // getCount
    public void m_41764_(int count) { this.count = count; }  // setCount
    public void m_41774_(int n) { count -= n; }             // shrink
    public void m_41769_(int n) { count += n; }             // grow

    public boolean m_41782_() { return tag != null; }       // hasTag
    public CompoundTag m_41783_() { return tag; }           // getTag
    public void m_41751_(CompoundTag tag) { this.tag = tag; } // setTag

    // getOrCreateTag
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    // copy
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    // getHoverName: the custom name in display.Name, else the item's name
    public Component m_41786_() {
        if (tag != null && tag.m_128425_("display", 10)) {
            CompoundTag display = tag.m_128469_("display");
            if (display.m_128425_("Name", 8)) {
                return Component.m_237113_(display.m_128461_("Name"));
            }
        }
        return m_41720_().m_7626_(this);
    }

    // setHoverName
    public ItemStack m_41714_(Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        // Stores the name as plain text, so any style is lost, and getHoverName reads it back as a
        // literal; Minecraft keeps display.Name as JSON text and parses it on read.
        display.m_128359_("Name", name.getString());
        tag.m_128365_("display", display);
        return this;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
