// Stand-in for the client's chat and action bar: records what the player is told (and prints it when the launcher runs).
package standin;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class Chat {
    private static final List<String> LINES = new ArrayList<>();
    static boolean print;

    private Chat() {
    }

    public static synchronized void tell(Player player, Component message, boolean overlay) {
        String line = (overlay ? "[actionbar] " : "[chat] ") + message.getString();
        LINES.add(line);
        if (print) {
            System.out.println(line);
        }
    }

    public static synchronized List<String> lines() {
        return List.copyOf(LINES);
    }
}
