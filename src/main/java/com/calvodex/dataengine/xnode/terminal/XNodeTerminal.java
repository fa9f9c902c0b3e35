/*
 * Runs the operator terminal: run loads conf/xnode.properties and the data repositories, then
 * alternates between login and reading command lines. Each line is split into words and handed to
 * the root of the command tree. The configuration, role, user, IOHandler and running flag are
 * static fields that the commands reach through the package accessors, so a second run in the same
 * process replaces them.
 */
package com.calvodex.dataengine.xnode.terminal;

import com.calvodex.dataengine.xnode.datarepository.DataRepositoryManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.TreeSet;

import jline.console.completer.ArgumentCompleter;
import jline.console.completer.StringsCompleter;

/**
 * The operator terminal of the xnode. Its home folder holds conf/xnode.properties, with the users
 * (user.<name>=<password>,<role>) and the ports (port.<name>=<number>), and the data repositories.
 */
public class XNodeTerminal
{
  public static final RootCmd ROOT = new RootCmd("1", "xnode", "XNode terminal");

  private static IOHandler ioHandler;
  private static Properties conf;
  private static TerminalRole role;
  private static String userName;
  private static boolean running;

  public static void main(String[] args)
      throws Exception
  {
    // The home is the first argument, or the working directory when there is none.
    run(new File(args.length > 0 ? args[0] : "."), new JLineIOHandler());
    System.exit(0);
  }

  /**
   * Reads the home's configuration, loads its data repositories and runs the terminal on the
   * IOHandler until exit or the end of input.
   */
  public static void run(File home, IOHandler io)
      throws IOException
  {
    conf = new Properties();
    try (InputStream in = new FileInputStream(new File(home, "conf/xnode.properties"))) {
      conf.load(in);
    }
    DataRepositoryManager.loadDataRepositories(home);
    ioHandler = io;
    // The TreeSet drops the repeated help names collected from each branch and sorts the rest for
    // completion.
    TreeSet<String> cmdNames = new TreeSet<String>();
    ROOT.collectCmdNames(cmdNames);
    running = true;
    while (running && login()) {
      io.setPrompt(userName + "@xnode> ");
      // Added on each login; logout clears it, so one completer is present at a time.
      io.addCompleter(new ArgumentCompleter(new StringsCompleter(cmdNames)));
      while (running && userName != null) {
        String line = io.readLine();
        // null means end of input, which ends both loops without another login.
        if (line == null) {
          running = false;
        } else if (!line.trim().isEmpty()) {
          // Trimmed and split on runs of whitespace, so "ACCOUNT   Help" gives [ACCOUNT, Help].
          processLine(line.trim().split("\\s+"));
        }
        io.flush();
      }
    }
    io.flush();
  }

  /**
   * Asks for a user until one logs in. Returns false at the end of input.
   */
  private static boolean login()
      throws IOException
  {
    while (true) {
      String name = ioHandler.readLine("Username: ");
      String password = name == null ? null : ioHandler.readLine("Password: ", '*');
      if (password == null) {
        return false;
      }
      // An unknown user gets the default empty string, which splits into one element and is
      // refused; "secret,alpha" splits into password and role.
      String[] entry = conf.getProperty("user." + name.trim(), "").split(",");
      if (entry.length == 2 && entry[0].equals(password)) {
        userName = name.trim();
        role = TerminalRoleManager.getEquivalentRole(entry[1]);
        return true;
      }
      ioHandler.print("\n Login refused!\n\n");
      ioHandler.flush();
    }
  }

  private static void processLine(String[] cmdStr)
  {
    try {
      if (role.hasAccess(ROOT.getCmdId())) {
        // The index is -1 because the root's own word is never typed: the root reads cmdStr[0] as
        // its child.
        ROOT.process(cmdStr, -1);
      } else {
        ioHandler.print("\n Access denied!\n\n");
      }
    } catch (Exception e) {
      // An exception from any command is printed, and the session goes on.
      ioHandler.print("\n Error: " + e.getMessage() + "\n\n\n");
    }
  }

  static void logout()
      throws IOException
  {
    ioHandler.clearCompleters();
    ioHandler.clearScreen();
    userName = null;
  }

  static void exit()
  {
    running = false;
  }

  static IOHandler ioHandle()
  {
    return ioHandler;
  }

  static TerminalRole role()
  {
    return role;
  }

  static Properties conf()
  {
    return conf;
  }
}
