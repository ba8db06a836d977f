// Stand-in for Brigadier's com.mojang.brigadier.Message: a text that a command error or reply carries.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
