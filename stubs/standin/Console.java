// Stand-in for the host (Minecraft 1.20.1): the console that plays the integrated game from standard input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Console {
    private Console() {}

    public static void main(String[] args) throws Exception {
        Game game = Game.start();
        System.out.println("Loaded mod " + game.loader().modId + "; player at 0.5 64 0.5. Commands one a line; quit to leave.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!game.quitRequested() && (line = in.readLine()) != null) game.run(line);
        System.exit(0);
    }
}
