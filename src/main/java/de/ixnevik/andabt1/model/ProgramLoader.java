/*
 * Reads program.txt from the classpath beside this class, line by line as US-ASCII, into a list of
 * ProgramStep in file order. A line counts only if, once trimmed, it splits on whitespace into
 * exactly two fields. Blank lines and lines such as "1 2 3" are skipped.
 */
package de.ixnevik.andabt1.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the simulation program shipped beside this class: one step a line, two numbers.
 */
public class ProgramLoader {
    private static final String PROGRAM = "program.txt";

    public static List<ProgramStep> load() {
        final List<ProgramStep> steps = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ProgramLoader.class.getResourceAsStream(PROGRAM), StandardCharsets.US_ASCII))) {
            String line;
            while ((line = reader.readLine()) != null) {
                final String[] values = line.trim().split("\\s+");
                if (values.length == 2) {
                    // A field that is not a decimal integer throws NumberFormatException, which is
                    // not caught here.
                    steps.add(new ProgramStep(Integer.parseInt(values[0]), Integer.parseInt(values[1])));
                }
            }
        } catch (final IOException e) {
            // Read errors become an unchecked exception, so callers need no throws clause.
            throw new IllegalStateException("Simulation program not readable", e);
        }
        return steps;
    }
}
