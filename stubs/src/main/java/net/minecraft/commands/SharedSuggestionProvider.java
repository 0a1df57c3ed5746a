// Stand-in for Minecraft 1.20.1's SharedSuggestionProvider: permission and registry access of a command source.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

public interface SharedSuggestionProvider {
    boolean m_6761_(int level);

    RegistryAccess m_5894_();
}
