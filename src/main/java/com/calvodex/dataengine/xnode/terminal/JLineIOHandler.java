/*
 * Implements the console contract on a JLine ConsoleReader. Reads, prompt and screen calls go
 * straight to the reader. Every print goes through one PrintWriter built over the reader's output,
 * so input and output share the same terminal. Completers are passed to the reader with a cast.
 */
package com.calvodex.dataengine.xnode.terminal;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;

import jline.console.ConsoleReader;
import jline.console.completer.Completer;

public class JLineIOHandler
        extends IOHandler
{
    private ConsoleReader reader;
    private PrintWriter writer;

    public JLineIOHandler()
            throws IOException
    {
        reader = new ConsoleReader();
        // Built without auto-flush, so text from print and println may stay pending until flush()
        // is called.
        writer = new PrintWriter(reader.getOutput());
    }

    public PrintWriter printWriter()
    {
        return writer;
    }

    public String readLine()
            throws IOException
    {
        return reader.readLine();
    }

    public String readLine(String prompt)
            throws IOException
    {
        return reader.readLine(prompt);
    }

    public String readLine(String prompt, Character mask)
            throws IOException
    {
        // JLine echoes the mask character in place of each typed character, as for password entry.
        return reader.readLine(prompt, mask);
    }

    public void print(CharSequence charSequence)
    {
        writer.print(charSequence);
    }

    public void println(CharSequence charSequence)
    {
        writer.println(charSequence);
    }

    public void println()
    {
        writer.println();
    }

    public void flush()
    {
        writer.flush();
    }

    public void setPrompt(String prompt)
            throws IOException
    {
        reader.setPrompt(prompt);
    }

    public void clearScreen()
            throws IOException
    {
        reader.clearScreen();
    }

    public void addCompleter(Object completer)
    {
        // Anything that is not a JLine Completer fails here with ClassCastException.
        reader.addCompleter((Completer) completer);
    }

    public void clearCompleters()
    {
        Collection<Completer> compList = reader.getCompleters();
        // A null collection is skipped, so clearing when there is nothing registered does nothing.
        if (compList != null) {
            // iterate over a copy, removal changes the reader's list
            for (Completer comp : new ArrayList<Completer>(compList)) {
                reader.removeCompleter(comp);
            }
        }
    }
}
