package com.calvodex.dataengine.xnode.terminal;

/**
 * A command with no children. Each subclass writes its own process.
 */
public abstract class LeafTerminalCommand
    extends TerminalCommand
{
  public LeafTerminalCommand(String cmdId, String cmdName, String cmdDesc)
  {
    // This only passes the fields on; a leaf handles the rest of the line in its own process.
    super(cmdId, cmdName, cmdDesc);
  }
}
