package com.calvodex.dataengine.xnode.terminal;

import java.util.HashSet;

/**
 * A terminal role: the set of command ids it may use, or every command with full access.
 */
public class TerminalRole
{
  private final String roleName;
  private final HashSet<String> cmdIds = new HashSet<String>();
  /**
   * With full access the id set is ignored.
   */
  private boolean fullAccess;

  public TerminalRole(String roleName)
  {
    this.roleName = roleName;
  }

  public void enableFullAccess()
  {
    fullAccess = true;
  }

  public void setAccess(String cmdId, boolean access)
  {
    // Once full access is enabled, setAccess cannot take anything away.
    if (access) {
      cmdIds.add(cmdId);
    } else {
      cmdIds.remove(cmdId);
    }
  }

  public boolean hasAccess(String cmdId)
  {
    return fullAccess || cmdIds.contains(cmdId);
  }
}
