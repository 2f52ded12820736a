// Stand-in for libsuperuser's Shell: runs the real `su` through ProcessBuilder, feeds it commands
// on its standard input and reads what it prints.
package eu.chainfire.libsuperuser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Shell {

    /** Runs the commands in the given shell: its output lines, or null if it could not be started. */
    private static List<String> run(String shell, String... commands) {
        try {
            Process process = new ProcessBuilder(shell).redirectErrorStream(true).start();
            try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
                for (String command : commands) {
                    in.write(command + "\n");
                }
                in.write("exit\n");
            } catch (IOException e) {
                // The shell stopped reading, e.g. su refused: its output says so.
            }
            List<String> output = new ArrayList<>();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = out.readLine()) != null; ) {
                output.add(line);
            }
            process.waitFor();
            return output;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public static class SU {
        /** Whether `su` gives a root shell: it is asked for `id`, which must answer uid=0. Blocks. */
        public static boolean available() {
            // Only `id` is sent and any line holding uid=0 counts, where libsuperuser also sends
            // an echo marker and checks for it.
            List<String> output = run("su", "id");
            if (output != null) {
                for (String line : output) {
                    if (line.contains("uid=0")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
