// Stand-in for the game launcher: boots the host, runs each command (';' separates several in one argument) as the
// player, ticks 20 times after each, and prints what the player is told.
package standin;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) {
        Chat.print = true;
        Host host = Host.get();
        for (String arg : args) {
            for (String command : arg.split(";")) {
                if (!command.isBlank()) {
                    host.command(command.trim());
                    host.tick(20);
                }
            }
        }
        host.stop();
        System.exit(0);
    }
}
