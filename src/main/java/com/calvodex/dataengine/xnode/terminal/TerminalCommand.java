package com.calvodex.dataengine.xnode.terminal;

/**
 * Base of every terminal command. processIndex is the index of the command's own word in cmdStr.
 */
public abstract class TerminalCommand
{
  /**
   * Roles grant the id, not the name.
   */
  private final String cmdId;
  private final String cmdName;
  private final String cmdDesc;

  public TerminalCommand(String cmdId, String cmdName, String cmdDesc)
  {
    this.cmdId = cmdId;
    this.cmdName = cmdName;
    this.cmdDesc = cmdDesc;
  }

  public String getCmdId()
  {
    return cmdId;
  }

  public String getCmdName()
  {
    return cmdName;
  }

  public String getCmdDesc()
  {
    return cmdDesc;
  }

  /**
   * processIndex is -1 for the root, whose word is not in cmdStr, so its child's word is at 0.
   */
  public abstract void process(String[] cmdStr, int processIndex)
      throws Exception;

  public IOHandler ioHandle()
  {
    // Every command writes to the one IOHandler of the current run.
    return XNodeTerminal.ioHandle();
  }
}
