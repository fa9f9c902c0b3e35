package com.calvodex.dataengine.xnode.terminal;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * A command with children. The word after its own picks the child, without regard to case, and
 * the child runs only if the logged-in role may use it.
 */
public class StemTerminalCommand
    extends TerminalCommand
{
  /**
   * Keys must be lowercase, because process lowercases the typed word before the lookup.
   */
  private LinkedHashMap<String, TerminalCommand> childCmdList = new LinkedHashMap<String, TerminalCommand>();

  public StemTerminalCommand(String cmdId, String cmdName, String cmdDesc)
  {
    super(cmdId, cmdName, cmdDesc);
  }

  public void setChildCmdList(LinkedHashMap<String, TerminalCommand> childCmdList)
  {
    // The given map is kept as is, not copied.
    this.childCmdList = childCmdList;
  }

  @Override
  public void process(String[] cmdStr, int processIndex)
      throws Exception
  {
    // With no word after this one, help is shown: "dr" alone lists dr's children.
    if (processIndex + 1 >= cmdStr.length) {
      processHelp();
      return;
    }
    String cmdWord = cmdStr[processIndex + 1];
    // "ACCOUNT Help" reaches account's help.
    TerminalCommand childCmd = childCmdList.get(cmdWord.toLowerCase());
    if (childCmd == null) {
      ioHandle().print("\n Unknown command: " + cmdWord + "\n\n");
    } else if (!XNodeTerminal.role().hasAccess(childCmd.getCmdId())) {
      ioHandle().print("\n Access denied: " + cmdWord + "\n\n");
    } else {
      // The child gets the index of its own word.
      childCmd.process(cmdStr, processIndex + 1);
    }
  }

  /**
   * Lists the children that the logged-in role may use.
   */
  public void processHelp()
  {
    ioHandle().print("\n");
    for (TerminalCommand childCmd : childCmdList.values()) {
      // Help hides exactly the children that process would refuse.
      if (XNodeTerminal.role().hasAccess(childCmd.getCmdId())) {
        ioHandle().print(String.format("\n\t%-25s%s", childCmd.getCmdName(), childCmd.getCmdDesc()));
      }
    }
    ioHandle().print("\n\n");
  }

  /**
   * Adds the names of all commands below this one, for completion.
   */
  public void collectCmdNames(Collection<String> cmdNames)
  {
    for (TerminalCommand childCmd : childCmdList.values()) {
      // Names from every level go into one flat collection, so completion offers any name at any
      // position.
      cmdNames.add(childCmd.getCmdName());
      if (childCmd instanceof StemTerminalCommand) {
        ((StemTerminalCommand) childCmd).collectCmdNames(cmdNames);
      }
    }
  }
}
