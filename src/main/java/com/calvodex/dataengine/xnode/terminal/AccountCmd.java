/*
 * Builds the account branch of the command tree, with help and logout as leaves that
 * StemTerminalCommand dispatches to.
 */
package com.calvodex.dataengine.xnode.terminal;

import java.util.LinkedHashMap;

/**
 * Commands of the logged-in account.
 */
public class AccountCmd
    extends StemTerminalCommand
{
  public TerminalCommand help = new LeafTerminalCommand(getCmdId() + "0", "help",
      "Lists available commands")
  {
    @Override
    public void process(String[] cmdStr, int processIndex)
        throws Exception
    {
      AccountCmd.this.processHelp();
    }
  };

  /**
   * The id is the parent id plus a digit, so under RootCmd's id 13 this is 131. Field initializers
   * run after super, so getCmdId is already set here.
   */
  public TerminalCommand logout = new LeafTerminalCommand(getCmdId() + "1", "logout",
      "Logs out and goes back to the login prompt")
  {
    @Override
    public void process(String[] cmdStr, int processIndex)
        throws Exception
    {
      // Clearing the user ends the command loop in run, which then goes back to the login prompt.
      XNodeTerminal.logout();
    }
  };

  public AccountCmd(String cmdId, String cmdName, String cmdDesc)
  {
    super(cmdId, cmdName, cmdDesc);

    LinkedHashMap<String, TerminalCommand> childCmdList = new LinkedHashMap<String, TerminalCommand>();
    childCmdList.put(help.getCmdName(), help);
    childCmdList.put(logout.getCmdName(), logout);

    setChildCmdList(childCmdList);
  }
}
