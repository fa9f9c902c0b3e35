/*
 * Tests login, dispatch and session control of XNodeTerminal through a ScriptedIOHandler, whose
 * answers go in order to the username, password and command prompts. A home with the users admin
 * and operator and two ports is written before each test.
 */
package com.calvodex.dataengine.xnode.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XNodeTerminalTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File home;

  @Before
  public void setUp()
      throws Exception
  {
    home = ScriptedIOHandler.writeHome(folder.getRoot());
  }

  @Test
  public void wrongPasswordAndUnknownUserAreRefusedThenLoginSucceeds()
      throws Exception
  {
    // admin with the wrong password op, then the unknown user nobody, are refused, and the third
    // pair logs in. The split with limit -1 keeps the trailing piece, so the piece count minus one
    // counts the refusals.
    String out = ScriptedIOHandler.run(home, "admin", "op", "nobody", "secret", "admin", "secret", "help");
    assertEquals(2, out.split("Login refused!", -1).length - 1);
    assertTrue(out.contains("admin@xnode> help"));
  }

  @Test
  public void endOfInputAtLoginEndsTheProgram()
      throws Exception
  {
    // Only a username is given, so the password read returns null and login ends the run before
    // any command prompt.
    String out = ScriptedIOHandler.run(home, "admin");
    assertFalse(out.contains("@xnode>"));
  }

  @Test
  public void helpListsOnlyWhatTheRoleMayUse()
      throws Exception
  {
    // main-block with no action lists the children the operator role may use: re-index is shown
    // and help is not.
    String operator = ScriptedIOHandler.run(home, "operator", "op", "dr main-block");
    assertTrue(operator.contains("re-index"));
    assertFalse(operator.contains("Lists available commands"));
    String admin = ScriptedIOHandler.run(home, "admin", "secret", "dr help");
    assertTrue(admin.contains("main-block"));
  }

  @Test
  public void operatorReachesTheMainBlockActionsButNotItsHelp()
      throws Exception
  {
    // No repository r exists, yet check-index answers, which shows the operator reaches that leaf;
    // its help is refused by id.
    String operator = ScriptedIOHandler.run(home, "operator", "op", "dr main-block check-index r b", "dr main-block help");
    assertTrue(operator.contains("Command not supported for this repository!"));
    assertTrue(operator.contains("Access denied: help"));
  }

  @Test
  public void wordsMatchWithoutCaseAndUnknownWordsAreNamed()
      throws Exception
  {
    // ACCOUNT Help matches after lowercasing, and dr alone falls back to dr's help listing.
    String out = ScriptedIOHandler.run(home, "admin", "secret", "ACCOUNT Help", "dr frobnicate", "dr");
    assertTrue(out.contains("logout                   Logs out"));
    assertTrue(out.contains("Unknown command: frobnicate"));
    assertTrue(out.contains("show-detail              Shows the detailed"));
  }

  @Test
  public void portShowListsTheConfiguredPorts()
      throws Exception
  {
    String out = ScriptedIOHandler.run(home, "operator", "op", "admin port-show");
    assertTrue(out.contains("ingest                   9500"));
    assertTrue(out.contains("query                    9400"));
  }

  @Test
  public void logoutClearsAndReturnsToTheLoginPrompt()
      throws Exception
  {
    ScriptedIOHandler io = new ScriptedIOHandler("admin", "secret", "account logout", "operator", "op", "help");
    XNodeTerminal.run(home, io);
    String out = io.out.toString();
    // Logout clears the screen right after the echoed command, and the next readLine asks for the
    // username.
    assertTrue(out.contains("account logout\n<clear-screen>Username: operator"));
    assertTrue(out.contains("operator@xnode> help"));
    // Logout reset the completers to zero, and the second login added one.
    assertEquals(1, io.completers);
  }

  @Test
  public void exitEndsTheProgram()
      throws Exception
  {
    ScriptedIOHandler io = new ScriptedIOHandler("operator", "op", "exit", "help");
    XNodeTerminal.run(home, io);
    // exit stops run before help is read, so one line is left over.
    assertTrue(io.hasMoreLines());
  }
}
