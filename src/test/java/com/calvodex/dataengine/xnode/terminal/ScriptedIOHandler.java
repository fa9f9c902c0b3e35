package com.calvodex.dataengine.xnode.terminal;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;

/**
 * Test IOHandler: answers each readLine with the next scripted line, null when they run out, and
 * keeps everything printed, prompts and answers included.
 */
class ScriptedIOHandler
    extends IOHandler
{
  /**
   * Package-visible so tests can read the output and the completer count directly.
   */
  final StringWriter out = new StringWriter();
  private final PrintWriter writer = new PrintWriter(out);
  private final Iterator<String> lines;
  private String prompt = "";
  int completers;

  ScriptedIOHandler(String... lines)
  {
    // Lines are consumed in order by the username, password and command prompts alike.
    this.lines = Arrays.asList(lines).iterator();
  }

  /** Writes conf/xnode.properties with the users admin (alpha) and operator, and two ports. */
  static File writeHome(File home)
      throws IOException
  {
    // The role names are resolved by TerminalRoleManager at login.
    FileUtils.writeStringToFile(new File(home, "conf/xnode.properties"),
        "user.admin=secret,alpha\nuser.operator=op,operator\nport.query=9400\nport.ingest=9500\n", StandardCharsets.UTF_8);
    return home;
  }

  /** Runs the terminal on the home with the lines as input and returns all of its output. */
  static String run(File home, String... lines)
      throws IOException
  {
    ScriptedIOHandler io = new ScriptedIOHandler(lines);
    XNodeTerminal.run(home, io);
    return io.out.toString();
  }

  boolean hasMoreLines()
  {
    return lines.hasNext();
  }

  public PrintWriter printWriter()
  {
    return writer;
  }

  public String readLine()
  {
    return readLine(prompt);
  }

  public String readLine(String prompt)
  {
    // Running out gives null, which the terminal takes as the end of input; the echo then shows
    // "null".
    String line = lines.hasNext() ? lines.next() : null;
    // Echoing prompt and answer makes the output a transcript, so tests can match "admin@xnode>
    // help".
    writer.print(prompt + line + "\n");
    return line;
  }

  public String readLine(String prompt, Character patternMask)
  {
    // The mask is ignored, so passwords appear in the output.
    return readLine(prompt);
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
  {
    this.prompt = prompt;
  }

  public void clearScreen()
  {
    // A marker so tests can see where the screen was cleared.
    writer.print("<clear-screen>");
  }

  public void addCompleter(Object completer)
  {
    // The completer is only counted, not kept.
    completers++;
  }

  public void clearCompleters()
  {
    completers = 0;
  }
}
