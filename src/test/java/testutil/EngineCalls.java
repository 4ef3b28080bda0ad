package testutil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the engine stand-in (stubs/engine) was handed: it appends one line per native call,
 * "Class.method(arg, ...)", to the file named by ENGINE_CALL_LOG (set by the pom for tests).
 */
public final class EngineCalls {
    static {
        // the program loads it in GameActivity; tests that reach natives before that load it here,
        // from the same (Robolectric) class loader
        System.loadLibrary("kingsempire");
    }

    /**
     * Byte offset into the log when watching started.
     */
    private final long start;

    private EngineCalls(long start) {
        this.start = start;
    }

    /** Starts watching: only calls made after this are returned. */
    public static EngineCalls watch() {
        Path file = file();
        try {
            // A log that does not exist yet counts as empty, so every call written to it later is
            // returned.
            return new EngineCalls(Files.exists(file) ? Files.size(file) : 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The calls since watch(), oldest first. */
    public List<String> calls() {
        Path file = file();
        List<String> out = new ArrayList<>();
        try {
            if (!Files.exists(file)) {
                return out;
            }
            byte[] all = Files.readAllBytes(file);
            // Expects the log only to grow after watch(). A file shorter than start gives a
            // negative length, and the String constructor throws.
            String text = new String(all, (int) start, all.length - (int) start, StandardCharsets.UTF_8);
            // Empty lines are dropped, including the one after the final newline.
            for (String line : text.split("\n")) {
                if (!line.isEmpty()) {
                    out.add(line);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** The calls since watch() whose "Class.method" is the given name, e.g. "GL2JNILib.touchEvent". */
    public List<String> calls(String method) {
        List<String> out = new ArrayList<>();
        for (String call : calls()) {
            // The "(" keeps "GL2JNILib.touch" from matching "GL2JNILib.touchEvent(...)".
            if (call.startsWith(method + "(")) {
                out.add(call);
            }
        }
        return out;
    }

    private static Path file() {
        // Read on every call, so an unset variable fails at the first use.
        String name = System.getenv("ENGINE_CALL_LOG");
        if (name == null) {
            throw new IllegalStateException("ENGINE_CALL_LOG is not set (run the tests through Maven)");
        }
        return Paths.get(name);
    }
}
