/*
 * Abstract console contract that terminal commands read from and write to. It covers line input
 * with an optional prompt and mask character, printing with an explicit flush, prompt and screen
 * control, and tab-completion hooks. Completers are typed as Object so each implementation picks
 * its own completer type.
 */
package com.calvodex.dataengine.xnode.terminal;

import java.io.IOException;
import java.io.PrintWriter;

public abstract  class IOHandler
{
  public abstract PrintWriter printWriter();

  public abstract String readLine()
      throws IOException;

  public abstract String readLine(String prompt)
      throws IOException;

  public abstract String readLine(String prompt, Character patternMask)
      throws IOException;

  public abstract void print(CharSequence charSequence);

  public abstract void println(CharSequence charSequence);

  public abstract void println();

  public abstract void flush();

  public abstract void setPrompt(String prompt)
      throws IOException;

  public abstract void clearScreen()
      throws IOException;

  public abstract void addCompleter(Object completer);

  public abstract void clearCompleters();
}
