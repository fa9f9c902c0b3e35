/*
 * Builds the top of the command tree, with ids 10 to 14 for help, dr, admin, account and exit
 * under the root id 1 that XNodeTerminal gives it.
 */
package com.calvodex.dataengine.xnode.terminal;

import java.util.LinkedHashMap;

/**
 * The top of the command tree: every line typed at the prompt is processed here.
 */
public class RootCmd
    extends StemTerminalCommand
{
  public TerminalCommand help = new LeafTerminalCommand(getCmdId() + "0", "help",
      "Lists available commands")
  {
    @Override
    public void process(String[] cmdStr, int processIndex)
        throws Exception
    {
      RootCmd.this.processHelp();
    }
  };

  /**
   * Each branch gets the root id plus one digit, and its own children add one more digit.
   */
  public final DRCmd dr = new DRCmd(getCmdId() + "1", "dr", "Data repository commands");

  public final AdminCmd admin = new AdminCmd(getCmdId() + "2", "admin", "Administration commands");

  public final AccountCmd account = new AccountCmd(getCmdId() + "3", "account", "Account commands");

  public TerminalCommand exit = new LeafTerminalCommand(getCmdId() + "4", "exit",
      "Exits the terminal")
  {
    @Override
    public void process(String[] cmdStr, int processIndex)
        throws Exception
    {
      // Only stops the loops in run: the current line finishes, and no new login is asked for.
      XNodeTerminal.exit();
    }
  };

  public RootCmd(String cmdId, String cmdName, String cmdDesc)
  {
    super(cmdId, cmdName, cmdDesc);

    // Map order is the help order; the keys are the lower-case names, which match the lowercased
    // typed word.
    LinkedHashMap<String, TerminalCommand> childCmdList = new LinkedHashMap<String, TerminalCommand>();
    childCmdList.put(help.getCmdName(), help);
    childCmdList.put(dr.getCmdName(), dr);
    childCmdList.put(admin.getCmdName(), admin);
    childCmdList.put(account.getCmdName(), account);
    childCmdList.put(exit.getCmdName(), exit);

    setChildCmdList(childCmdList);
  }
}
